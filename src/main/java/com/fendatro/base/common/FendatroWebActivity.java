/*
 * Opens a page in a portrait-locked screen built on FinalWebActivity; onCreate reads the address
 * and title extras, builds the title bar, then either loads the address or shows a toast and
 * finishes.
 */
package com.fendatro.base.common;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.web.FinalWebActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

/**
 * 通用WEB页面
 * <p>
 * Shows the page of the extra "FendatroWebActivity.INTENT_KEY_WEB_URL" (a web address or a
 * bundled file:///android_asset page) under the title of "FendatroWebActivity.INTENT_KEY_WEB_TITLE"
 * (see FendatroIntent.getFendatroWebActivityIntent). Without an address the screen closes.
 */
public class FendatroWebActivity extends FinalWebActivity {

    public static final String INTENT_KEY_WEB_URL = "FendatroWebActivity.INTENT_KEY_WEB_URL";
    public static final String INTENT_KEY_WEB_TITLE = "FendatroWebActivity.INTENT_KEY_WEB_TITLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        String url = null;
        String title = null;
        if (getIntent() != null) {
            url = getIntent().getStringExtra(INTENT_KEY_WEB_URL);
            title = getIntent().getStringExtra(INTENT_KEY_WEB_TITLE);
        }
        // The title bar is built before the address is checked, and stringNotNull covers a title
        // extra that is absent.
        init1(R.color.title_color, R.drawable.btn_back_white, AbStrUtil.stringNotNull(title));
        getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));

        // The return keeps loadUrl from running on a screen that is already finishing.
        if (AbStrUtil.isEmpty(url)) {
            FendatroBaseApp.showToast("页面地址有误");
            finish();
            return;
        }
        loadUrl(url);
    }

    @Override
    protected int requestStatusbarColorId() {
        return R.color.title_color;
    }
}
