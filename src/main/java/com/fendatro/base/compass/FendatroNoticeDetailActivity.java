/*
 * Shows the detail of one notice passed as a Parcelable extra: the title taken from the item's
 * message, the arrival time from its IM message, an optional cover picture and the body text.
 * initData reads the item, and setViewData renders it. When the item or its body is missing,
 * setViewData shows a toast and closes the screen instead, since both the cover and the content
 * come from the body.
 */
package com.fendatro.base.compass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.bean.FendatroNoticeItem;
import com.fendatro.base.utils.FendatroTimeUtil;
import com.fendatro.lib.R;

/**
 * 系统通知详情
 * <p>
 * Shows one custom notice (extra "INTENT_KEY_FENDATRO_NOTICE_ITEM", see
 * FendatroIntent.getNoticeDetailActivityIntent): its title, the time it came, its cover picture
 * when it has one and its full text.
 */
public class FendatroNoticeDetailActivity extends FendatroBaseActivity {

    public static final String INTENT_KEY_FENDATRO_NOTICE_ITEM = "INTENT_KEY_FENDATRO_NOTICE_ITEM";

    private FendatroNoticeItem noticeItem;

    private TextView titleTextView;
    private TextView timeTextView;
    private ImageView coverImageView;
    private TextView contentTextView;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_fendatro_notice_detail);
        initTitle("通知详情");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            noticeItem = getIntent().getParcelableExtra(INTENT_KEY_FENDATRO_NOTICE_ITEM);
        }
    }

    @Override
    public void initView() {
        titleTextView = (TextView) findViewById(R.id.fendatro_notice_detail_activity_title_tv);
        timeTextView = (TextView) findViewById(R.id.fendatro_notice_detail_activity_time_tv);
        coverImageView = (ImageView) findViewById(R.id.fendatro_notice_detail_activity_cover_iv);
        contentTextView = (TextView) findViewById(R.id.fendatro_notice_detail_activity_content_tv);
    }

    @Override
    public void setViewData() {
        // Both checks protect the later code, which reads the cover and content from getBody()
        // without checking for null again.
        if (noticeItem == null || noticeItem.getBody() == null) {
            showToast("数据异常！");
            finish();
            return;
        }
        titleTextView.setText(AbStrUtil.stringNotNull(noticeItem.getMessage()));

        // The IM message carries the arrival time in milliseconds.
        if (noticeItem.getYwMessage() != null) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(FendatroTimeUtil.getTime1(noticeItem.getYwMessage().getTimeInMillisecond()));
        } else {
            // Without an IM message the time row is hidden instead of being left blank.
            timeTextView.setVisibility(View.GONE);
        }

        String cover = noticeItem.getBody().getCover();
        if (AbStrUtil.isEmpty(cover)) {
            // A notice without a cover hides the picture, so no empty space is left.
            coverImageView.setVisibility(View.GONE);
        } else {
            coverImageView.setVisibility(View.VISIBLE);
            String coverUrl = cover.startsWith("http") ? cover : FendatroBaseUrl.getPicUrl(cover);
            BitmapHelper.getInstance().displayImage(coverUrl, coverImageView, BitmapHelper.picBigOptions);
        }

        contentTextView.setText(AbStrUtil.stringNotNull(noticeItem.getBody().getContent()));
    }
}
