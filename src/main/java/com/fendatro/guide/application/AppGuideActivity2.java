/*
 * Upgrade guide screen with one button that darkens on touch. Tapping it sends a signed-in user to
 * the main screen with the strong token-renewal extra, and sends anyone else to login after
 * clearing cached login data; either way the screen then closes.
 */
package com.fendatro.guide.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalnotra.listner.TouchDark;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.login.LoginHomeActivity;

/**
 * 展示安装后程序升级后的用户的引导页面。该页面只展示一次，单击进入后，即进入应用过程。
 */
public class AppGuideActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide_2);

        findViewById(R.id.activity_app_guide_go).setOnTouchListener(new TouchDark());
    }

    public void OnClickGo(final View view) {
        // This uses the same routing StartActivity applies when no upgrade guide is due.
        boolean isLogin = FendatroApp.getInstance().isAccountValiable();
        Intent intent;
        if (isLogin) {
            intent = new Intent(this, FendatroGuideActivity.class);
            intent.putExtra("INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG", true);
            startActivity(intent);
        } else {
            intent = new Intent(this, LoginHomeActivity.class);
            startActivity(intent);
            FendatroApp.getInstance().clearLoginCache();
        }
        finish();
    }
}
