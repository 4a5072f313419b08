package com.fendatro.base.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.lib.R;

/**
 * 私信页面顶部的Tab栏:联系方式(0)、TA的主页(1)、聊天(2)
 * <p>
 * Every page of the chat screen has its own tab bar that marks that page (refreshTab). A tap
 * on another tab only tells the listener, which switches the page; the bar of the page left
 * behind keeps its mark. Under the tabs an info line shows the text and time set by setViewData
 * (each part hidden while empty). The official account has no contact or home page, so for it
 * only the chat tab stays (refreshTabVisable).
 */
public class MessageTabView extends LinearLayout implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedId);
    }

    /**
     * These values index tabTextViews, so their order must match the array built in init.
     */
    public static final int TAB_CONTACT_METHOD = 0;
    public static final int TAB_HOMEPAGE = 1;
    public static final int TAB_CHAT = 2;

    private TextView[] tabTextViews;
    private View infoLayout;
    private TextView infoTextView;
    private TextView timeTextView;

    /**
     * The mark starts on the chat tab; a page sets its own tab through refreshTab.
     */
    private int checkedTab = TAB_CHAT;
    private OnCheckedChangeListener onCheckedChangeListener = null;

    public MessageTabView(Context context) {
        super(context);
        init(context);
    }

    public MessageTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_message_tab, this, true);
        tabTextViews = new TextView[]{
                (TextView) findViewById(R.id.message_tab_view_contact_method_tv),
                (TextView) findViewById(R.id.message_tab_view_homepage_tv),
                (TextView) findViewById(R.id.message_tab_view_chat_tv)};
        for (TextView tab : tabTextViews) {
            tab.setOnClickListener(this);
        }
        infoLayout = findViewById(R.id.message_tab_view_info_layout);
        infoTextView = (TextView) findViewById(R.id.message_tab_view_info_tv);
        timeTextView = (TextView) findViewById(R.id.message_tab_view_time_tv);
        refreshTab(checkedTab);
        // The info line starts hidden until setViewData is given text.
        setViewData("", "");
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * 标记当前页面所在的Tab(不通知监听)
     */
    public void refreshTab(int index) {
        // An index outside 0..2 is ignored and the previous mark stays.
        if (index < 0 || index >= tabTextViews.length) {
            return;
        }
        checkedTab = index;
        for (int i = 0; i < tabTextViews.length; i++) {
            tabTextViews[i].setSelected(i == index);
            tabTextViews[i].setTextColor(getResources().getColor(i == index ? R.color.text_theme_color : R.color.text_gray));
        }
    }

    /**
     * 设置Tab下方的信息行
     *
     * @param info 信息文字
     * @param time 时间文字(如 "HH:mm")
     */
    public void setViewData(String info, String time) {
        boolean hasInfo = !AbStrUtil.isEmpty(info);
        boolean hasTime = !AbStrUtil.isEmpty(time);
        infoTextView.setText(AbStrUtil.stringNotNull(info));
        infoTextView.setVisibility(hasInfo ? View.VISIBLE : View.GONE);
        timeTextView.setText(AbStrUtil.stringNotNull(time));
        timeTextView.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        // The whole info row is hidden only when both info and time are empty.
        infoLayout.setVisibility(hasInfo || hasTime ? View.VISIBLE : View.GONE);
    }

    /**
     * @param isFendatroService 是否是官方账号(只有聊天页)
     */
    public void refreshTabVisable(boolean isFendatroService) {
        int visibility = isFendatroService ? View.GONE : View.VISIBLE;
        // checkedTab is left unchanged, so hiding tabs never moves the mark.
        tabTextViews[TAB_CONTACT_METHOD].setVisibility(visibility);
        tabTextViews[TAB_HOMEPAGE].setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabTextViews.length; i++) {
            if (v == tabTextViews[i]) {
                // A tap on the marked tab does nothing. A tap on another tab only calls the
                // listener; the bar itself does not move its mark.
                if (i != checkedTab && onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(i);
                }
                return;
            }
        }
    }
}
