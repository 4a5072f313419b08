/*
 * Shows a pre-booking screen with head image and name views and a disclaimer line; the disclaimer
 * is made tappable and opens a web page at the disclaimer URL. initView must run before
 * setViewData, because setViewData reads tv_disclaimer, which initView looks up.
 */
package com.fendatro.base.booking;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.view.imageview.CircleImageView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.common.FendatroWebActivity;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.lib.R;

public class BasePreBookingActivity extends FendatroBaseActivity {

    /**
     * This class only looks these views up; nothing here sets their content.
     */
    protected CircleImageView iv_head;

    protected TextView tv_name;

    protected TextView tv_disclaimer;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_pre_booking);
    }

    @Override
    protected int requestStatusbarColorId() {
        return R.color.bg_full_screen_color;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        iv_head = findView(R.id.iv_pre_booking_head);
        tv_name = findView(R.id.tv_pre_booking_name);
        tv_disclaimer = findView(R.id.tv_pre_booking_disclaimer);
    }

    @Override
    public void setViewData() {

        // The span range runs from 0 to the length of the text the view shows before the setText
        // below, not the length of the new string.
        int start = 0;
        int end = tv_disclaimer.getText().length();
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.pre_booking_tips_disclaimer));
        // Tapping clears the view's focus and then runs the same handler a click would, so the
        // disclaimer page opens.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                tv_disclaimer.clearFocus();
                OnClickDeclare(widget);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the text would
        // show the underline and color but not react.
        tv_disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        tv_disclaimer.setText(style);

    }

    public void OnClickBack(View v) {
        onBackPressed();
    }

    /**
     * Public with a View argument, so it can serve as a click handler; the span passes the tapped
     * widget here.
     */
    public void OnClickDeclare(View v) {
        Intent intent = new Intent(BasePreBookingActivity.this, FendatroWebActivity.class);
        // Extra keys are literal strings and must match what FendatroWebActivity reads.
        intent.putExtra("FendatroWebActivity.INTENT_KEY_WEB_TITLE", "免责声明");
        intent.putExtra("FendatroWebActivity.INTENT_KEY_WEB_URL", FendatroBaseUrl.URL_DISCLAIMER);
        startActivity(intent);
    }

}
