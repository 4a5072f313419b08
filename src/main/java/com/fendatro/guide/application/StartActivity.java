/*
 * Launch screen that runs the base start logic, then compares the stored last-run version code
 * with the current one. The first launch of a newer version shows the upgrade guide once. Later
 * launches go to the main screen when the account is valid, or to login otherwise, and the screen
 * finishes itself in every case.
 */
package com.fendatro.guide.application;

import android.content.Intent;

import com.fendatro.base.BaseStartActivity;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.login.LoginHomeActivity;
import com.fendatro.guide.application.order.customservice.ContactServiceActivity;

public class StartActivity extends BaseStartActivity {

    @SuppressWarnings("unused")
    private void test() {
        startActivity(new Intent(this, ContactServiceActivity.class));
        finish();
    }

    @SuppressWarnings("unused")
    private void login() {
        startActivity(new Intent(this, LoginHomeActivity.class));
        finish();
    }

    @SuppressWarnings("unused")
    private void main() {
        startActivity(new Intent(this, FendatroGuideActivity.class));
        finish();
    }

    @Override
    protected void startScreen() {
        super.startScreen();

        // The stored last version code is kept in a FendatroApp static so other screens can see which
        // version ran before.
        FendatroApp.lastAppVersionCode = FendatroApp.getFendatroSharef().getLastAppVersionCode();
        // For example, with 45 stored and 46 current, 46 is saved before the guide opens. The next
        // launch then compares 46 with 46 and takes the else branch.
        if (FendatroApp.lastAppVersionCode < FendatroApp.getInstance().getVersionCode()) {
            //第一次启动新版本
            FendatroApp.getFendatroSharef().setLastAppVersionCode(FendatroApp.getInstance().getVersionCode());
            Intent intent = new Intent(this, AppGuideActivity2.class);
            startActivity(intent);
        } else {
            Intent intent;
            boolean isLogin = FendatroApp.getInstance().isAccountValiable();
            if (isLogin) {
                intent = new Intent(this, FendatroGuideActivity.class);
                intent.putExtra("INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG", true);
                startActivity(intent);
            } else {
                intent = new Intent(this, LoginHomeActivity.class);
                startActivity(intent);
                // Cached login beans are cleared so the login screen starts without a previous
                // user's data.
                FendatroApp.getInstance().clearLoginCache();
            }
        }
        finish();
    }
}
