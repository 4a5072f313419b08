/*
 * Provides an entry screen that offers phone login, registration and WeChat sign-in, with the
 * WeChat path split into chained steps. startWechatLogin sends the authorization request.
 * getAccessToken turns a returned code into access_token and openid and passes them to
 * doWechatLogin. getUserInfo fetches the profile and hands it, with the same token, to
 * startWechatPhoneScreen. The screen listens on the default EventBus between setViewData and
 * onDestroy and closes itself when a LOGIN event arrives, so a login finished on another screen
 * also removes this one.
 */
package com.fendatro.base.login;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.event.EventLogin;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.wechat.WechatBaseManager;
import com.fendatro.base.wechat.WechatInfoBean;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginHomeBaseActivity extends FendatroBaseActivity implements View.OnClickListener {

    protected Button backButton;
    protected RelativeLayout wechatButton;
    protected Button registerButton;
    protected Button loginButton;
    protected FendatroLoadDialog wechatLoadingDialog;

    @Override
    protected int requestStatusbarColorId() {
        return R.color.theme_color_light;
    }

    @Override
    public void initView() {
        backButton = (Button) findViewById(R.id.login_home_activity_title_back_btn);
        wechatButton = (RelativeLayout) findViewById(R.id.login_home_activity_wechat_login_btn);
        registerButton = (Button) findViewById(R.id.login_home_activity_register_btn);
        loginButton = (Button) findViewById(R.id.login_home_activity_login_btn);
    }

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_login_home);
        setTitleVisible(false);
    }

    @Override
    public void setViewData() {
        backButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Registration happens once the views are wired, and is paired with the unregister in
        // onDestroy; EventBus needs the onEventMainThread method below for this class to register.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the WeChat wait dialog whenever the activity comes back to the front, since no
        // step here dismisses it otherwise.
        if (wechatLoadingDialog != null && wechatLoadingDialog.isShowing()) {
            wechatLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for each EventLogin posted; only the LOGIN value
     * closes the screen, and any other value is ignored.
     */
    public void onEventMainThread(EventLogin eventLogin) {
        if (EventLogin.LOGIN == eventLogin) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_home_activity_wechat_login_btn) {
            startWechatLogin();
        } else if (v.getId() == R.id.login_home_activity_login_btn) {
            startLoginScreen();
        } else if (v.getId() == R.id.login_home_activity_register_btn) {
            startRegistScreen();
        } else if (v.getId() == R.id.login_home_activity_title_back_btn) {
            finish();
        }
    }

    /**
     * 跳转到登录界面
     */
    protected abstract void startLoginScreen();

    /**
     * 跳转到注册界面
     */
    protected abstract void startRegistScreen();

    /**
     * 前往认证
     */
    protected void startWechatLogin() {
        // Without a supported WeChat install nothing is sent and no wait dialog is shown.
        if (WechatBaseManager.getInstance().isInstalledAndSupported()) {
            WechatBaseManager.getInstance().sendAuth();
            wechatLoadingDialog = new FendatroLoadDialog(this);
            wechatLoadingDialog.show();
        }
    }

    /**
     * 获取access_token
     * @param code
     */
    protected void getAccessToken(String code) {
        // Builds the OAuth token exchange request from the app id, app secret and the
        // authorization code passed in.
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", WechatBaseManager.getInstance().getAppId(),
                WechatBaseManager.getInstance().getAppSecret(), code);
        HttpManager.get(this, url, new FendatroHttpResponseHandler(LoginHomeBaseActivity.this, true, true) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    // The raw reply is decoded as UTF-8 text before it is parsed as JSON.
                    String data = new String(responseBody, "UTF8");
                    // Only the reply's length is logged, not its content.
                    L.d("testttt-access_token", "response length: " + data.length());
                    JSONObject jsonObject = new JSONObject(data);
                    String access_token = null;
                    // A missing key leaves its value null, so an error reply without these fields
                    // still reaches doWechatLogin with null for each missing one.
                    if (jsonObject.has("access_token")) {
                        access_token = jsonObject.getString("access_token");
                    }
                    String open_id = null;
                    if (jsonObject.has("openid")) {
                        open_id = jsonObject.getString("openid");
                    }
                    doWechatLogin(open_id, access_token);
                }
                catch (UnsupportedEncodingException e) {
                    // A decoding failure and a JSON failure show different toasts, and in both
                    // cases doWechatLogin is not called.
                    e.printStackTrace();
                    LoginHomeBaseActivity.this.showToast("很抱歉，微信授权失败，请稍后重试");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    LoginHomeBaseActivity.this.showToast("很抱歉，与微信通信失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A failed HTTP request shows a toast after the base handler runs, and the flow
                // stops here.
                LoginHomeBaseActivity.this.showToast("授权失败，请稍后重试");
            }

        });
    }

    protected abstract void doWechatLogin(String openId,String access_token);

    /**
     * 获取用户信息
     */
    protected void getUserInfo(final String open_id, final String access_token) {
        // Uses the token and openid from the previous step to ask the WeChat user-info endpoint
        // for the profile.
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", access_token, open_id);
        HttpManager.get(this, url, new FendatroHttpResponseHandler(LoginHomeBaseActivity.this, true, true) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                WechatInfoBean infoBean = FendatroParse.getParseObjectBean(responseBody, WechatInfoBean.class);
                // Both a reply that does not parse into WechatInfoBean and a failed request show
                // the same toast; only a parsed profile moves on to the phone screen.
                if (infoBean == null) {
                    LoginHomeBaseActivity.this.showToast("读取用户信息失败");
                }
                else {
                    startWechatPhoneScreen(infoBean, access_token);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                LoginHomeBaseActivity.this.showToast("读取用户信息失败");
            }

        });
    }

    /**
     * 启动微信手机号绑定界面
     * @param infoBean
     * @param access_token
     */
    protected abstract void startWechatPhoneScreen(WechatInfoBean infoBean, final String access_token);

}
