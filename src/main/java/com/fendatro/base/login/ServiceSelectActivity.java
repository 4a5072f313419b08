/*
 * Lets the user choose which server the app uses from a list of rows, marking the chosen row with
 * a visible image. initData loads the stored choice from shared preferences and setViewData shows
 * it. Row clicks change it only in memory. The choice is written back and applied to the app's URL
 * service both when the user backs out and whenever the activity stops. The debug section is
 * visible only when AbAppData.DEBUG is set.
 */
package com.fendatro.base.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnotra.global.AbAppData;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.lib.R;

public class ServiceSelectActivity extends FendatroBaseActivity implements View.OnClickListener {

    protected Button backButton;

    private View cnLocalLayout;
    private ImageView cnLocalImg;

    private View otherLayout;
    private ImageView otherImg;

    private View view_debug;
    private LinearLayout view_test;
    private ImageView iv_test;

    private LinearLayout bbLayout;
    private ImageView bbImg;


    /**
     * Index of the selected server: 0, 1, 2 or 99, for the cn-local, other, test and bb rows.
     * refreshSelectServer draws any other stored value as the cn-local row.
     */
    private int selectIndex = 0;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_service_select);
        setTitleVisible(false);
    }

    @Override
    protected int requestStatusbarColorId() {
        return R.color.theme_color_light;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        FendatroBaseSharedPreference preference = new FendatroBaseSharedPreference(this);
        selectIndex = preference.getServiceSelected();
    }

    @Override
    public void initView() {
        backButton = (Button) findViewById(R.id.service_select_activity_title_back_btn);

        cnLocalLayout = findView(R.id.service_select_activity_cn_local_layout);
        cnLocalImg = (ImageView) findView(R.id.service_select_activity_cn_local_iv);
        otherLayout = findView(R.id.service_select_activity_other_layout);
        otherImg = (ImageView) findView(R.id.service_select_activity_other_iv);
        view_debug = findView(R.id.service_select_activity_debug_layout);
        view_test = (LinearLayout) findView(R.id.service_select_activity_test_layout);
        iv_test = (ImageView) findView(R.id.service_select_activity_test_iv);
        bbLayout = (LinearLayout) findView(R.id.service_select_activity_bb_layout);
        bbImg = (ImageView) findView(R.id.service_select_activity_bb_iv);
    }

    @Override
    public void setViewData() {
        // Only the visibility of the debug layout changes here; the click listeners below are
        // attached either way.
        if (AbAppData.DEBUG) {
            view_debug.setVisibility(View.VISIBLE);
        } else {
            view_debug.setVisibility(View.GONE);
        }
        // Must run after initView, because it touches the image views bound there.
        refreshSelectServer(selectIndex);
        backButton.setOnClickListener(this);
        cnLocalLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        view_test.setOnClickListener(this);
        bbLayout.setOnClickListener(this);
    }

    /**
     * Shows exactly one of the four images and hides the other three. Any index other than 99, 2
     * or 1 shows the cn-local image; a stored 5, for instance, marks cn-local while selectIndex
     * stays 5 until a row is clicked.
     */
    private void refreshSelectServer(int index) {
        if (index == 99) {
            bbImg.setVisibility(View.VISIBLE);
            iv_test.setVisibility(View.GONE);
            cnLocalImg.setVisibility(View.GONE);
            otherImg.setVisibility(View.GONE);
        } else if (index == 2) {
            iv_test.setVisibility(View.VISIBLE);
            bbImg.setVisibility(View.GONE);
            cnLocalImg.setVisibility(View.GONE);
            otherImg.setVisibility(View.GONE);
        } else if (index == 1) {
            otherImg.setVisibility(View.VISIBLE);
            bbImg.setVisibility(View.GONE);
            iv_test.setVisibility(View.GONE);
            cnLocalImg.setVisibility(View.GONE);
        } else {
            cnLocalImg.setVisibility(View.VISIBLE);
            bbImg.setVisibility(View.GONE);
            iv_test.setVisibility(View.GONE);
            otherImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks only update the in-memory index and the images; nothing is saved until the
        // activity goes away.
        if (v.getId() == R.id.service_select_activity_title_back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.service_select_activity_test_layout) {
            selectIndex = 2;
            refreshSelectServer(2);
        } else if (v.getId() == R.id.service_select_activity_cn_local_layout) {
            selectIndex = 0;
            refreshSelectServer(0);
        } else if (v.getId() == R.id.service_select_activity_other_layout) {
            selectIndex = 1;
            refreshSelectServer(1);
        } else if (v.getId() == R.id.service_select_activity_bb_layout) {
            selectIndex = 99;
            refreshSelectServer(99);
        }
    }

    /**
     * Saves and applies the choice before finishing, so a caller that handles RESULT_OK already
     * sees the new server in effect. Leaving this way also brings onStop, which saves and applies
     * the same index again.
     */
    @Override
    public void onBackPressed() {
        FendatroBaseSharedPreference preference = new FendatroBaseSharedPreference(this);
        preference.setServiceSelected(selectIndex);
        FendatroBaseApp.resetFendatroUrlService(selectIndex);

        //返回该页面标识
        Intent data = new Intent();
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    /**
     * Saves on every stop, including leaving through home or another task, so a choice is kept
     * even when back is never pressed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        FendatroBaseSharedPreference preference = new FendatroBaseSharedPreference(this);
        preference.setServiceSelected(selectIndex);
        FendatroBaseApp.resetFendatroUrlService(selectIndex);
    }
}
