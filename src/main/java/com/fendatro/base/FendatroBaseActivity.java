/*
 * Base activity that fixes the startup order for its subclasses: onCreate locks portrait,
 * registers with ScreenManager, then calls loadXml, initData, initView and setViewData in that
 * order. It also gives shared helpers for the title bar, an empty-list placeholder, loading and
 * confirm dialogs, toasts, once-a-day token renewal and permission prompts. Page analytics are
 * reported by hand in onResume and onPause. onDestroy undoes the setup: it dismisses the loading
 * dialog, cancels HTTP requests tagged with this activity and unregisters from ScreenManager.
 */
package com.fendatro.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalnotra.activity.FinalActivity;
import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.layout.SildingFinishLayout;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.contants.LoadMode;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.view.FendatroEmptyView;
import com.fendatro.lib.R;

import org.apache.http.Header;

public abstract class FendatroBaseActivity extends FinalActivity {
    /**
     * Three distinct request codes, so a result handler can tell which request returned.
     */
    protected static final int REQUEST_CODE_SELECT_PIC_FORM_ALBUM = 999;
    protected static final int REQUEST_CODE_SELECT_PIC_FORM_CAMERA = 998;
    protected static final int REQUEST_CODE_CROP_PIC_FORM_CAMERA = 997;


    protected LoadMode curLoadDataMode = LoadMode.Normal;
    /**
     * Replaced on every showLoadDialog call and set to null by hideLoadDialog.
     */
    protected FendatroLoadDialog fendatroLoadDialog = null;
    /**
     * This field and the next two are null until setupEmptyView runs, so refreshEmptyView does
     * nothing before then.
     */
    private AbsListView emptyAbsListView = null;
    protected FendatroEmptyView emptyView = null;
    private String defaultEmptyTips = null;
    /**
     * Package-private and created lazily; showCustomDialog reuses this one instance.
     */
    FendatroCustomDialog customDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 equals ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, and it is set before any layout is
        // loaded.
        setRequestedOrientation(1); // 强制为竖屏
        ScreenManager.getInstance().pushActivity(this);
        // loadXml must set the layout before initView looks views up, and setViewData runs last so
        // it fills views that already exist.
        loadXml();
        initData(savedInstanceState);
        initView();
        setViewData();

        // Checked only after loadXml, because the container depends on the layout set there. A
        // swipe-to-finish acts like the back key and hides the keyboard first.
        if (getContainer() instanceof SildingFinishLayout) {
            ((SildingFinishLayout) getContainer()).setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
                @Override
                public void onSildingFinish() {
                    hideSoftInputView();
                    onBackPressed();
                }
            });
        }
        // Automatic duration tracking is turned off because pages are reported by hand with
        // onPageStart and onPageEnd. The session continues for 30000 ms, which is 30 s.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setSessionContinueMillis(30000);
    }

    @Override
    protected int requestStatusbarColorId() {
        return R.color.title_color;
    }

    public abstract void loadXml();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void setViewData();

    /**
     * When isDefaultBk is true, the call goes through this class's override, which also paints the
     * main background. When it is false, the parent version is called directly, so the layout
     * keeps its own background, but the logo still acts as back.
     */
    public void setAbContentView(int layoutId, boolean isDefaultBk) {
        if (isDefaultBk) {
            setAbContentView(layoutId);
        } else {
            super.setAbContentView(layoutId);
            getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    hideSoftInputView();
                    onBackPressed();
                }
            });
        }
    }

    public void setAbContentView(View contentView, boolean isDefaultBk) {
        if (isDefaultBk) {
            setAbContentView(contentView);
        } else {
            super.setAbContentView(contentView);
            getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    hideSoftInputView();
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void setAbContentView(int layoutId) {
        super.setAbContentView(layoutId);
        // Paints the first child of contentLayout with bg_main_color, so that child must exist
        // once the super call returns.
        contentLayout.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.bg_main_color));
        // The title-bar logo acts as a back button and hides the soft keyboard first, so it does
        // not stay open on the screen behind.
        getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSoftInputView();
                onBackPressed();
            }
        });
    }

    @Override
    public void setAbContentView(View contentView) {
        super.setAbContentView(contentView);
        contentLayout.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.bg_main_color));
        getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSoftInputView();
                onBackPressed();
            }
        });
    }

    /**
     * 设置空列表视图
     *
     * @param emptyAbsListView
     * @param defalutTips
     * @param l
     */
    protected void setupEmptyView(AbsListView emptyAbsListView, String defalutTips, View.OnClickListener l) {
        // A new FendatroEmptyView is created on each call and added to the list's parent, so the
        // list must already sit in a ViewGroup. A second call adds a second view.
        this.emptyAbsListView = emptyAbsListView;
        this.defaultEmptyTips = defalutTips;
        this.emptyView = new FendatroEmptyView(this);
        this.emptyView.setOnClickListener(l);
        ((ViewGroup) emptyAbsListView.getParent()).addView(emptyView);
    }

    /**
     * 设置空列表视图
     *
     * @param emptyAbsListView
     * @param defalutTipsRedId 默认标题id
     * @param l
     */
    protected void setupEmptyView(AbsListView emptyAbsListView, int defalutTipsRedId, View.OnClickListener l) {
        // Resolves the string resource and then delegates to the String overload.
        setupEmptyView(emptyAbsListView, getString(defalutTipsRedId), l);
    }

    protected FendatroEmptyView getEmptyView() {
        return this.emptyView;
    }

    /**
     * Tips change only when the adapter holds nothing beyond header and footer rows. For example,
     * a ListView with one header, one footer and an adapter count of 2 counts as empty. A null
     * bean shows the default tips. errCode 0 shows the message, or the default when the message is
     * blank. Any other code shows the message plus a "tap to retry" line.
     */
    protected void refreshEmptyView(NetErrorBean errorBean) {
        if (emptyAbsListView != null && emptyAbsListView.getAdapter() != null && emptyView != null) {
            int headersFootersCount = 0;
            if (emptyAbsListView instanceof ListView) {   //如果有header和foot
                headersFootersCount = ((ListView) emptyAbsListView).getHeaderViewsCount() + ((ListView) emptyAbsListView).getFooterViewsCount();
            }
            if (emptyAbsListView.getAdapter().getCount() <= headersFootersCount) {
                if (errorBean == null) {
                    emptyView.setTips(defaultEmptyTips);
                } else if (errorBean.getErrCode() == 0) {
                    emptyView.setTips(AbStrUtil.isEmpty(errorBean.getErrMessge()) ? defaultEmptyTips : errorBean.getErrMessge());
                } else {
                    emptyView.setTips(errorBean.getErrMessge() + "\n点击重试");
                }
            }

            // Attaches the placeholder only once and keeps any empty view the list already has;
            // after that the list itself shows or hides it.
            if (emptyAbsListView.getEmptyView() == null) {   //如果没有设置就设置一下
                emptyAbsListView.setEmptyView(this.emptyView);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onStop: onStop raises the background flag when the app leaves the foreground,
        // and the next resumed activity clears it.
        if (FendatroBaseApp.isAppOnBackground()) {   //上一次退出是从后台退出，
            L.d("App from background");
            FendatroBaseApp.setAppOnBackground(false);
        }

        // The package name is used as the page name, so every activity reports the same page.
        // onPause ends it in reverse order.
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getPackageName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The check runs after super.onStop, so it sees this activity already stopped.
        if (!FendatroBaseApp.isAppOnForeground()) {
            L.d("App to background");
            FendatroBaseApp.setAppOnBackground(true);
        }
    }

    @Override
    protected void onDestroy() {
        L.d("FendatroBaseActivity - onDestroy()");
        // The dialog is dismissed before the window goes away, and the requests are cancelled so
        // their callbacks do not reach a finished activity. watch receives this activity only
        // after super.onDestroy.
        hideLoadDialog();
        HttpManager.cancelRequests(this);   //当前Activity对应的请求号，取消请求
        ScreenManager.getInstance().removeActivity(this);
        hideSoftInputView();
        super.onDestroy();
        FendatroBaseApp.watch(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The back button is shown by default.
     */
    public void initTitle(int titleId) {
        initTitle(titleId, true);
    }

    public void initTitle(int titleId, boolean isShowBackButton) {
        // A logoId of 0 is passed when the back button is hidden, and the background is always
        // title_color.
        initTitle1(R.color.title_color, isShowBackButton ? R.drawable.btn_back_white : 0, titleId);
    }

    public void initTitle(String title) {
        initTitle(title, true);
    }

    public void initTitle(String title, boolean isShowBackButton) {
        initTitle1(R.color.title_color, isShowBackButton ? R.drawable.btn_back_white : 0, title);
    }

    /**
     * INVISIBLE keeps the logo's space, so the title does not shift when it is hidden.
     */
    public void setBackBtnVisible(boolean visibility) {
        if (visibility) {
            getAbTitleBar().getLogoView().setVisibility(View.VISIBLE);
        } else {
            getAbTitleBar().getLogoView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the title height, colours and text sizes from resources before delegating, so each
     * initTitle overload gets the same look. getDimension returns pixels, and the height is cut
     * down to int.
     */
    @Override
    public void initTitle1(int bgId, int logoId, int titleId) {
        setTitleHeight((int) getResources().getDimension(R.dimen.title_height));
        getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
        getAbTitleBar().setTitleTextSize(getResources().getDimension(R.dimen.text_title_size));
        getAbTitleBar().getTitleSmallTextButton().setTextColor(getResources().getColor(R.color.text_small_title));
        getAbTitleBar().getTitleSmallTextButton().setTextSize(getResources().getDimension(R.dimen.text_title_small_size));
        super.initTitle1(bgId, logoId, titleId);
    }

    @Override
    public void initTitle1(int bgId, int logoId, String titleText) {
        setTitleHeight((int) getResources().getDimension(R.dimen.title_height));
        getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
        getAbTitleBar().setTitleTextSize(getResources().getDimension(R.dimen.text_title_size));
        getAbTitleBar().getTitleSmallTextButton().setTextColor(getResources().getColor(R.color.text_small_title));
        getAbTitleBar().getTitleSmallTextButton().setTextSize(getResources().getDimension(R.dimen.text_title_small_size));
        super.initTitle1(bgId, logoId, titleText);
    }

    @Override
    public void initTitle2(int bgId, int logoId, int titleId) {
        setTitleHeight((int) getResources().getDimension(R.dimen.title_height));
        getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
        getAbTitleBar().setTitleTextSize(getResources().getDimension(R.dimen.text_title_size));
        getAbTitleBar().getTitleSmallTextButton().setTextColor(getResources().getColor(R.color.text_small_title));
        getAbTitleBar().getTitleSmallTextButton().setTextSize(getResources().getDimension(R.dimen.text_title_small_size));
        super.initTitle2(bgId, logoId, titleId);
    }

    @Override
    public void initTitle2(int bgId, int logoId, String titleText) {
        setTitleHeight((int) getResources().getDimension(R.dimen.title_height));
        getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
        getAbTitleBar().setTitleTextSize(getResources().getDimension(R.dimen.text_title_size));
        getAbTitleBar().getTitleSmallTextButton().setTextColor(getResources().getColor(R.color.text_small_title));
        getAbTitleBar().getTitleSmallTextButton().setTextSize(getResources().getDimension(R.dimen.text_title_small_size));
        super.initTitle2(bgId, logoId, titleText);
    }

    /**
     * Toasts use the application instance rather than this activity.
     */
    protected void showToast(int resId) {
        T.show(FendatroBaseApp.getInstance(), getString(resId));
    }

    protected void showToast(String msg) {
        T.show(FendatroBaseApp.getInstance(), msg);
    }

    /**
     * Shows only failures: a null bean or a succeeded bean shows nothing.
     */
    protected void showToast(NetErrorBean errorBean) {
        if (errorBean == null || errorBean.isSucceed()) return;
        T.show(FendatroBaseApp.getInstance(), errorBean.getErrMessge());
    }

    public void showLoadDialog() {
        showLoadDialog(true);
    }

    /**
     * Each call creates a new dialog and overwrites the field, so hideLoadDialog can only dismiss
     * the one created last.
     */
    public void showLoadDialog(boolean cancelable) {
        fendatroLoadDialog = new FendatroLoadDialog(this);
        fendatroLoadDialog.setCancelable(cancelable);
        fendatroLoadDialog.show();
    }

    /**
     * Creates a dialog only when none is showing, so repeated calls keep a single non-cancelable
     * dialog.
     */
    public void showLoadDialogStay() {
        if (fendatroLoadDialog == null || !fendatroLoadDialog.isShowing()) {
            fendatroLoadDialog = new FendatroLoadDialog(this);
            fendatroLoadDialog.setCancelable(false);
            fendatroLoadDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing. Clearing the field lets showLoadDialogStay create a
     * fresh one later.
     */
    public void hideLoadDialog() {
        if (fendatroLoadDialog != null && fendatroLoadDialog.isShowing()) {
            fendatroLoadDialog.dismiss();
            fendatroLoadDialog = null;
        }
    }

    @Override
    public void showAlertDialog1(String title, String message, DialogInterface.OnClickListener okListener) {
        FendatroCustomDialog builder = new FendatroCustomDialog(this);
        builder.setMessageText(message);
        builder.setTitleText(title);
        builder.setPositiveButton("确认", okListener);
        builder.show();
    }

    /**
     * Reuses one dialog: if it is showing it is dismissed, then its texts and both buttons are
     * reset and it is shown again.
     */
    public void showCustomDialog(String title, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        if (customDialog == null) {
            customDialog = new FendatroCustomDialog(this);
        }
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        customDialog.setTitleText(title).setMessageText(message);
        customDialog.setPositiveButton("确定", okListener);
        customDialog.setNegativeButton("取消", cancelListener);
        customDialog.show();
    }

    /**
     * 更新token
     */
    protected void renewToken() {
        // Not forced, so it skips the request when a renewal was already saved today.
        renewToken(false, null);
    }

    protected void renewToken(boolean isNeedStrong) {
        renewToken(isNeedStrong, null);
    }

    /**
     * Does nothing, and never calls back, when the account is not valid. When not forced and the
     * saved date equals today's yyyy-MM-dd string, it calls back at once without a request.
     * Otherwise it posts. On success it stores the new login bean and today's date, then calls
     * back. A null parse shows a toast, and an unsuccessful bean is ignored without a callback.
     */
    protected void renewToken(boolean isNeedStrong, final OnRenewTokenCallback l) {
        if (FendatroBaseApp.isAccountValiable(FendatroBaseApp.getUserLoginBean())) {   // 账号有效
            if (!isNeedStrong) {
                String lastDate = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).getLastRenewTokenDate();
                String todayDate = TimeUtil.getDateStringWithFormate("yyyy-MM-dd");
                if (todayDate.equals(lastDate)) {
                    if (l != null) l.onRenewSuccess();
                    return;
                }
            }
            // The request is tagged with this activity, so onDestroy cancels it.
            HttpManager.post(this,
                    FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_RE_NEW_TOKEN),
                    FendatroBaseParams.getRenewTokenParams(),
                    new FendatroHttpResponseHandler(this) {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            super.onSuccess(i, headers, bytes);
                            BaseBean<UserLoginBean> baseBean = FendatroParse.getParseBean(bytes, UserLoginBean.class);
                            if (baseBean == null) {
                                FendatroBaseApp.showToast("数据异常，请重试");
                            } else if (baseBean.isSuccess()) {
                                // Saves the date only after the login bean is stored, so a failed
                                // renewal is retried on the next unforced call the same day.
                                FendatroBaseApp.setUserLoginBean(baseBean.getResult());
                                FendatroBaseSharedPreference fendatroBaseSharedPreference = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance());
                                fendatroBaseSharedPreference.setLastRenewTokenDate(TimeUtil.getDateStringWithFormate("yyyy-MM-dd"));
                                if (l != null) l.onRenewSuccess();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Called after a successful renewal or when today's renewal is skipped. It is not called on
     * failure or when the account is invalid.
     */
    public interface OnRenewTokenCallback {
        void onRenewSuccess();
    }

    /**
     * 检测系统权限,返回true 代表已经拥有权限，否则没有
     *
     * @param permName  权限名称——区别大小写，例如 WRITE_EXTERNAL_STORAGE
     * @param permLabel 权限真实名称，例如 SD卡
     * @return
     */
    public boolean checkPermission(String permName, String permLabel) {
        // Returns at once; when the permission is missing, the dialog is shown and false is
        // returned without waiting for the user.
        boolean result = AbAppUtil.hasPermission(this, permName);
        if (!result) showPermDialog(permLabel);
        return result;
    }

    /**
     * 显示无权限对话框
     *
     * @param permLabel
     */
    private void showPermDialog(String permLabel) {
        // The positive button opens this app's system details screen, where the user can grant the
        // permission. The negative listener does nothing itself.
        new FendatroCustomDialog(FendatroBaseActivity.this)
                .setTitleText("温馨提示")
                .setMessageText(String.format("使用此功能，需要打开%s权限", permLabel))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AbAppUtil.showInstalledAppDetails(FendatroBaseActivity.this);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; subclasses handle their own request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
