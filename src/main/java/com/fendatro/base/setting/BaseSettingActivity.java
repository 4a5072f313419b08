/*
 * Abstract settings screen that ties each row of the settings layout to an action: notice
 * settings, password change, cache clearing, update check, the about page, the app's store
 * listing, more videos and logout. loadXml sets the layout, initView looks up the rows, and
 * setViewData registers this activity as their click listener, so setViewData relies on the fields
 * that initView fills. Subclasses supply the startLogout and logoutSuccess hooks and may override
 * the empty turnToLoginActivity and startMainVideo. A successful password change and a logout both
 * end in logoutSuccess.
 */
package com.fendatro.base.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.update.FendatroUpdateAgent2;
import com.fendatro.lib.R;

import java.io.File;

import org.apache.http.Header;

/**
 * 设置页面
 */
public abstract class BaseSettingActivity extends FendatroBaseActivity implements View.OnClickListener {

    protected LinearLayout msgNotifyLayout;
    protected LinearLayout changePasswordLayout;
    protected LinearLayout clearCacheLayout;
    protected LinearLayout checkUpdateLayout;
    protected LinearLayout aboutUsLayout;
    protected LinearLayout giveCommentLayout;
    protected LinearLayout mainVideoLayout;
    protected LinearLayout logoutLayout;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_setting);
        initTitle("系统设置");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        msgNotifyLayout = (LinearLayout) findView(R.id.setting_activity_new_msg_notify);
        changePasswordLayout = (LinearLayout) findViewById(R.id.setting_activity_change_password_layout);
        clearCacheLayout = (LinearLayout) findViewById(R.id.setting_activity_clear_cache_layout);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.setting_activity_check_update_layout);
        aboutUsLayout = (LinearLayout) findViewById(R.id.setting_activity_about_us_layout);
        giveCommentLayout = (LinearLayout) findViewById(R.id.setting_activity_give_comment_layout);
        //更多视频
        mainVideoLayout = (LinearLayout) findViewById(R.id.setting_activity_main_video_layout);
        logoutLayout = (LinearLayout) findViewById(R.id.setting_activity_logout_layout);
    }

    @Override
    public void setViewData() {
        //更多视频
        mainVideoLayout.setVisibility(View.GONE);
        msgNotifyLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        giveCommentLayout.setOnClickListener(this);

        // The video row is hidden above but still gets this listener, so a subclass that makes it
        // visible reaches startMainVideo without further wiring.
        mainVideoLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id that matches no branch does nothing.
        int i = v.getId();
        if (i == R.id.setting_activity_new_msg_notify) {
            startActivity(new Intent(this, SettingNoticeActivity.class));

        } else if (i == R.id.setting_activity_change_password_layout) {
            //跳转到修改密码页面
            Intent changePswIntent = new Intent(BaseSettingActivity.this,
                    ChangePasswordActivity.class);
            // Request code 1 is the value that onActivityResult checks, so the two must change
            // together.
            this.startActivityForResult(changePswIntent, 1);

        } else if (i == R.id.setting_activity_clear_cache_layout) {
            //清除缓存
            showDialogToClearCache();

        } else if (i == R.id.setting_activity_check_update_layout) {
            //检查更新
            FendatroUpdateAgent2.startUpdateManual(this);

        } else if (i == R.id.setting_activity_about_us_layout) {
            //关于我们
            startActivity(new Intent(this, AboutUsActivity.class));

        } else if (i == R.id.setting_activity_give_comment_layout) {
            //前往应用商店
            String mAddress = "market://details?id=" + getPackageName();
            Intent marketIntent = new Intent("android.intent.action.VIEW");
            marketIntent.setData(Uri.parse(mAddress));
            // resolveActivity returns null when no installed app handles market: links. Starting
            // the intent anyway would throw ActivityNotFoundException, so the user gets a toast
            // instead.
            if (marketIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(marketIntent);
            } else {
                L.e("Action 'market://details?id=' not available.");
                showToast("无法启动应用市场");
            }

        } else if (i == R.id.setting_activity_main_video_layout) {
            //更多视频
            startMainVideo();

        } else if (i == R.id.setting_activity_logout_layout) {
            //退出登陆
            showDialogToLogout();

        }
    }

    /**
     * Empty by default; called after a successful password change, just before logoutSuccess.
     */
    protected void turnToLoginActivity() {

    }

    /**
     * Empty by default, so the video row does nothing unless a subclass overrides this.
     */
    protected void startMainVideo() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from ChangePasswordActivity counts, so backing out of that screen
        // leaves the user logged in. A confirmed change runs the same logoutSuccess step that ends
        // a normal logout.
        if (requestCode == 1) {
            // 修改密码
            if (resultCode == RESULT_OK) {
                turnToLoginActivity();
                logoutSuccess();
            }
        }
    }

    private void showDialogToClearCache() {
        new FendatroCustomDialog(this)
                .setMessageText("确认清除缓存吗？")
                .setTitleText("提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doBackClearCache();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Deletes the image disk cache and the audio and video record directories on a worker thread,
     * so the file work does not block the UI while the loading dialog shows. The Handler is
     * created here on the main thread, so the final post dismisses the dialog and shows the toast
     * back on that thread.
     */
    private void doBackClearCache() {
        final FendatroLoadDialog clearDialog = new FendatroLoadDialog(this);
        clearDialog.show();
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapHelper.getInstance().clearDiskCache();
                File audioFile = new File(FendatroConstant.AUDIO_RECORD_PATH);
                AbFileUtil.delete(audioFile);

                File videoFile = new File(FendatroConstant.VIDEO_RECORD_PATH);
                AbFileUtil.delete(videoFile);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (clearDialog != null && clearDialog.isShowing()) {
                            clearDialog.dismiss();
                        }
                        showToast("已清除缓存");
                    }
                });
            }
        }).start();
    }

    private void showDialogToLogout() {
        new FendatroCustomDialog(this)
                .setMessageText("确定退出登录吗？")
                .setTitleText("提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doLogout();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * startLogout runs before the request is sent. The server's answer only picks the message: a
     * null parse shows a generic error, a failure result shows the server's message, and success
     * is only logged.
     */
    private void doLogout() {
        startLogout();
        HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_LOGOUT),
                FendatroBaseParams.getUserLogoutParams(),
                new FendatroHttpResponseHandler(this, true, true){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);

                        if (resultOnlyBean == null) {
                            FendatroBaseApp.showToast("退出异常");

                        } else if (!resultOnlyBean.isSuccess()) {
                            resultOnlyBean.showMessageWithCode();

                        } else {
                            L.i("安全退出成功");
                        }
                    }

                    // Local cleanup happens here rather than in onSuccess. The login cache is
                    // cleared and logoutSuccess runs whatever onSuccess found, including when the
                    // server reported failure.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        FendatroBaseApp.getInstance().clearLoginCache();
                        logoutSuccess();
                    }
                });
    }

    /**
     * Called just before the logout request is sent.
     */
    protected abstract void startLogout();
    /**
     * Called after the login cache is cleared on logout, and after a successful password change.
     */
    protected abstract void logoutSuccess();
}
