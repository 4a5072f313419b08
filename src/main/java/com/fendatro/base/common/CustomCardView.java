/*
 * Card widget with an icon, a title, an optional subtitle, third line and content text, and an
 * optional setting label, inflated from view_custom_card into itself. Every setCardViewData
 * overload ends in the seven-argument form, which stores all values in fields and redraws through
 * resetViewData. Construction runs the same redraw with empty defaults. setOnCardClickListener
 * puts one listener on the whole card and controls the setting label, and the getters expose the
 * text views for direct styling.
 */
package com.fendatro.base.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.lib.R;

/**
 * Description: 自定义卡片view
 * <pre class="prettyprint">
 * 
 * init:
 *      imageView
 *      titleTextView
 *      settingTextView
 *      subTitleTextView
 *      thirdTextView
 *      contentTextView
 *
 * </pre>
 */
public class CustomCardView extends LinearLayout {
    private View mRootView;
    private Context mContext;
    
    private ImageView imageView;

    private boolean isThirdShown;
    private String thirdTxt;
    
    private TextView titleTextView;
    private TextView settingTextView;
    private TextView subTitleTextView;
    private TextView thirdTextView;
    
    private boolean isContentShown;
    private TextView contentTextView;

    /**
     * These fields hold the last values given to setCardViewData, and resetViewData draws only
     * from them.
     */
    private String content;
    private int imageResourceId;
    private String title;
    private String subTitle;
    
    private View.OnClickListener listener;

    public CustomCardView(Context context) {
        super(context);
        init(context);
    }

	public CustomCardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}
    
    public void setOnCardClickListener(View.OnClickListener listener) {
    	// Hides the setting label by default. The chained call still sets its text to the default
    	// "设置".
    	setOnCardClickListener(listener, false);
    }
    
    public void setOnCardClickListener(View.OnClickListener listener, boolean isShowSetTxt) {
    	setOnCardClickListener(listener, isShowSetTxt, "设置");
    }
    
	public void setOnCardClickListener(View.OnClickListener listener, boolean isShowSetTxt, String setTxt) {
		if(isShowSetTxt){
			settingTextView.setVisibility(View.VISIBLE);
		}else{
			settingTextView.setVisibility(View.GONE);
		}
		settingTextView.setText(setTxt);
		this.listener = listener;
		// mRootView is this card itself, because inflate with a parent returns that parent, so the
		// listener covers the whole card.
		mRootView.setOnClickListener(listener);
	}
	
	public void setCardViewData(int imgId) {
		setCardViewData(imgId, null, null, false, null, false, null);
	}
	
	public void setCardViewData(int imgId, String title) {
		setCardViewData(imgId, title, null, false, null, false, null);
	}
	
	public void setCardViewData(int imgId, String title, String subTitle) {
		setCardViewData(imgId, title, subTitle, false, null, false, null);
	}
	
	public void setCardViewData(int imgId, String title, String subTitle, String content) {
		// The only short overload that turns content on. The others pass false and hide it.
		setCardViewData(imgId, title, subTitle, false, null, true, content);
	}
	
	public void setCardViewData(int imgId, String title, String subTitle, boolean isThirdShown, String thirdTxt) {
		setCardViewData(imgId, title, subTitle, isThirdShown, thirdTxt, false, null);
	}

	/**
	 * Every field is overwritten, so a later call through a shorter overload clears what an
	 * earlier call set. For example, setCardViewData(id, title) after the four-argument form hides
	 * both the subtitle and the content.
	 */
	public void setCardViewData(int imgId, String title, String subTitle, boolean isThirdShown, String thirdTxt, boolean isContentShown, String content) {
		this.imageResourceId = imgId;
		this.title = title;
		this.subTitle = subTitle;
		this.isThirdShown = isThirdShown;
		this.thirdTxt = thirdTxt;
		this.isContentShown = isContentShown;
		this.content = content;
		
		resetViewData();
	}

	public void setContent(String content) {
		// Sets the flag so content stays visible through later redraws until setCardViewData
		// passes false. The text is applied directly and not stored in the content field, so the
		// next setCardViewData replaces it.
		this.isContentShown = true;
		
		if(isContentShown) {
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(AbStrUtil.stringNotNull(content));
		} else {
			contentTextView.setVisibility(View.GONE);
		}
	}

	public TextView getTitleView() {
		return titleTextView;
	}

	public TextView getSubTitleView() {
		return subTitleTextView;
	}

	public TextView getThirdView() {
		return thirdTextView;
	}

	public TextView getContentView() {
		return contentTextView;
	}
	
	// *******************************
	// private
	// *******************************
	private void init(Context mContext) {
		this.mContext = mContext;
		// Attaches the layout to this LinearLayout, and the returned view is this same object.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_custom_card, this);
		
		initView();
		// Runs only after initView, so the views it touches have already been found.
		setViewData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		imageView = (ImageView) mRootView.findViewById(R.id.custom_card_view_iv);
		titleTextView = (TextView) mRootView.findViewById(R.id.custom_card_view_title_tv);
		settingTextView = (TextView) mRootView.findViewById(R.id.custom_card_view_setting_tv);
		subTitleTextView = (TextView) mRootView.findViewById(R.id.custom_card_view_sub_title_tv);
		thirdTextView = (TextView) mRootView.findViewById(R.id.custom_card_view_third_tv);
		
		contentTextView = (TextView) mRootView.findViewById(R.id.custom_card_view_content_tv);

	}

	private void setViewData() {
		// The setting label starts hidden until setOnCardClickListener asks for it.
		settingTextView.setVisibility(View.GONE);
		
		resetViewData();
	}

	private void resetViewData() {
		// Until data is set, imageResourceId is 0, which leaves the icon without an image.
		imageView.setImageResource(imageResourceId);

		titleTextView.setText(AbStrUtil.stringNotNull(title));
		
		// The subtitle is shown only when it has text, while the third line and the content depend
		// on their flags alone.
		if(AbStrUtil.isEmpty(subTitle)) {
			subTitleTextView.setVisibility(View.GONE);
		} else {
			subTitleTextView.setVisibility(View.VISIBLE);
			subTitleTextView.setText(AbStrUtil.stringNotNull(subTitle));
		}
		
		if(isThirdShown) {
			thirdTextView.setVisibility(View.VISIBLE);
			thirdTextView.setText(AbStrUtil.stringNotNull(thirdTxt));
		} else {
			thirdTextView.setVisibility(View.GONE);
		}
		
		if(isContentShown) {
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(AbStrUtil.stringNotNull(content));
		} else {
			contentTextView.setVisibility(View.GONE);
		}
	}
}
