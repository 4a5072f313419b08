package com.fendatro.base;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.lib.R;

/**
 * 启动页基类
 * <p>
 * Shows the splash for a moment and then calls startScreen, where the app decides where to go
 * (first-run guide pages, the login home, or the main screen of a logged-in user). Before that
 * decision the saved login is restored from the preferences, so that
 * FendatroBaseApp.isAccountValiable() answers for the account of the last run.
 */
public abstract class BaseStartActivity extends FendatroBaseActivity {

    /** 启动页显示时长 */
    private static final long SPLASH_DURATION = 1500;

    /**
     * Runs on the main looper so startScreen works on the UI thread. It is removed in startScreen,
     * onBackPressed and onDestroy, so a closed splash never starts another screen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable can still fire after finish() was called in the same frame. Without
            // this check a finishing splash would still start the next screen.
            if (!isFinishing()) {
                startScreen();
            }
        }
    };

    /** 应用已在运行时从桌面再次点击图标 */
    private boolean isRelaunch = false;

    private ImageView logoImageView;
    private TextView nameTextView;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_base_start);
    }

    @Override
    protected boolean isContentSliding() {
        return false;
    }

    @Override
    protected boolean needTranslucentStatus() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Tapping the launcher icon while the app already runs puts a second splash on top of the
        // running task; that one just closes and the task shows where the user left it.
        Intent intent = getIntent();
        // isTaskRoot() is false when another activity already sits below this one in the task.
        // That happens when the app was running before the icon tap.
        isRelaunch = !isTaskRoot() && intent != null
                && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Override
    public void initView() {
        logoImageView = (ImageView) findViewById(R.id.base_start_activity_logo_iv);
        nameTextView = (TextView) findViewById(R.id.base_start_activity_name_tv);
    }

    @Override
    public void setViewData() {
        // Finishing before postDelayed means a relaunched splash never schedules startScreen.
        if (isRelaunch) {
            finish();
            return;
        }
        ApplicationInfo appInfo = getApplicationInfo();
        // An icon of 0 means the manifest gives none, so the image from the layout is kept.
        if (appInfo.icon != 0) {
            logoImageView.setImageResource(appInfo.icon);
        }
        nameTextView.setText(appInfo.loadLabel(getPackageManager()));

        // A fast start (set by the app) skips the pause of the splash.
        boolean isFastStart = FendatroBaseApp.getFendatroSharef().isFastStart();
        // A delay of 0 still posts the runnable. startScreen then runs after the current setup
        // returns, never inside it.
        handler.postDelayed(startRunnable, isFastStart ? 0 : SPLASH_DURATION);
    }

    /**
     * 启动后续界面
     * <p>
     * The base part restores the saved login; subclasses call it first and then start the next
     * screen and finish.
     */
    protected void startScreen() {
        // A subclass may call startScreen before the delay ends. Removing the posted runnable
        // keeps it from running a second time.
        handler.removeCallbacks(startRunnable);
        // Only the effect of this call matters here; the returned bean is dropped.
        FendatroBaseApp.getUserLoginBean();
    }

    @Override
    public void onBackPressed() {
        // Leaving the splash cancels the pending start, so no screen pops up afterwards.
        handler.removeCallbacks(startRunnable);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(startRunnable);
        super.onDestroy();
    }
}
