/*
 * Drives the phone-and-password login screen, which also offers server selection, country-code
 * selection, password recovery, registration and WeChat sign-in. setViewData restores the chosen
 * server, country code, country name and last phone number from shared preferences and wires every
 * listener. The login button joins the code to the typed number and checks the inputs through
 * isLoginValidated. If they pass, it saves code, country and number back to preferences and hands
 * the account and password to the subclass's doLogin. The country and server pickers report back
 * through onActivityResult, which updates the fields and refreshes the matching labels.
 */
package com.fendatro.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.view.edittext.ClearEditText;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.common.CountryActivity;
import com.fendatro.base.common.PasswordTextWatcher;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.wechat.WechatBaseManager;
import com.fendatro.lib.R;

public abstract class LoginBaseActivity extends FendatroBaseActivity implements View.OnClickListener {

    /**
     * Request codes that route picker results in onActivityResult: the country picker needs
     * RESULT_OK, the server picker is handled for any result code.
     */
    protected static final int REQUEST_CODE_SELECT_CONTRY = 11;
    protected static final int REQUEST_CODE_SELECT_SERVICE = 12;

    protected Button backButton;
    protected LinearLayout phoneLoginLayout;
    protected LinearLayout countrySelectLayout;
    protected TextView countrySelectedTextView;
    protected EditText phoneHeaderEditText;
    protected ClearEditText phoneEditText;
    protected LinearLayout passLayout;
    protected ClearEditText passEditText;
    protected Button forgetButton;
    protected Button loginButton;
    protected Button registerButton;
    protected RelativeLayout wechatButton;

    protected LinearLayout serviceSelectLayout;
    protected TextView serviceSelectedTextView;

    // Data
    protected String phoneHead = "86";
    /**
     * Default country name paired with phoneHead; the login handler resets both together whenever
     * the code is empty.
     */
    protected String country = "中国";
    /**
     * Set on each login tap to the code plus the typed number, e.g. "86" and "12345" give
     * "8612345".
     */
    protected String user_account;
    /**
     * The password field's text, set on each login tap just before validation.
     */
    protected String user_password;
    protected UserLoginBean userLoginBean;
    protected UserInfoBean userInfoBean;
    /**
     * Kept as a field so onResume can close it once the activity comes back to the front after the
     * WeChat request.
     */
    protected FendatroLoadDialog wechatLoadingDialog;

    /**
     * Server index from preferences; refreshSelectServer picks a label for 2, 99 and 1, and any
     * other value, including the initial 0, gets the default label.
     */
    protected int selectedService = 0;

    @Override
    protected int requestStatusbarColorId() {
        return R.color.theme_color_light;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView() {
        backButton = (Button) findViewById(R.id.login_activity_title_back_btn);
        serviceSelectLayout = (LinearLayout) findViewById(R.id.login_activity_service_select_layout);
        serviceSelectedTextView = (TextView) findViewById(R.id.login_activity_service_selected_tv);
        phoneLoginLayout = (LinearLayout) findViewById(R.id.login_activity_phone_layout);
        countrySelectLayout = (LinearLayout) findViewById(R.id.login_activity_contry_select_layout);
        countrySelectedTextView = (TextView) findViewById(R.id.login_activity_contry_selected_tv);
        phoneHeaderEditText = (EditText) findViewById(R.id.login_activity_phone_head_et);
        phoneEditText = (ClearEditText) findViewById(R.id.login_activity_phone_et);
        passLayout = (LinearLayout) findViewById(R.id.login_activity_password_layout);
        passEditText = (ClearEditText) findViewById(R.id.login_activity_password);
        forgetButton = (Button) findViewById(R.id.login_activity_forget_password);
        loginButton = (Button) findViewById(R.id.login_activity_login_btn);
        registerButton = (Button) findViewById(R.id.login_activity_register_button);
        wechatButton = (RelativeLayout) findViewById(R.id.login_activity_wechat_login_button);
    }

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_login);
        setTitleVisible(false);
    }

    @Override
    public void setViewData() {
        // 获取当前选择的服务器
        selectedService = new FendatroBaseSharedPreference(this).getServiceSelected();
        // The server label is filled from preferences before anything else on the screen.
        refreshSelectServer();

        // 获取登录时选择的国家号和国家
        phoneHead = new FendatroBaseSharedPreference(this).getLoginPhoneHeader(phoneHead);
        // Code and country are both reloaded before refreshCountryLabel, so the code field and the
        // country label always show the same pair.
        country = new FendatroBaseSharedPreference(this).getLoginPhoneCountry(country);
        refreshCountryLabel();

        // 获取用户已保存的手机号
        phoneEditText.setText(FendatroBaseApp.getFendatroSharef().getLoginPhoneNum());
        // Puts the cursor after the restored number so new typing appends to it instead of
        // inserting at the start.
        phoneEditText.setSelection(phoneEditText.getText().toString().length());

        // Tapping anywhere in the password row is handled in onClick, which focuses the field and
        // opens the keyboard.
        passLayout.setOnClickListener(this);

        serviceSelectLayout.setOnClickListener(this);
        serviceSelectedTextView.setOnClickListener(this);

        countrySelectLayout.setOnClickListener(this);
        countrySelectedTextView.setOnClickListener(this);
        phoneHeaderEditText.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        passEditText.addTextChangedListener(new PasswordTextWatcher(passEditText));
        // The keyboard's Done key clicks the login button, so it runs the same validation and save
        // path as a tap; returning false leaves the event unconsumed.
        passEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                }
                return false;
            }
        });
    }

    /**
     * 刷新显示的国家信息
     */
    private void refreshCountryLabel() {
        phoneHeaderEditText.setText("+" + phoneHead);
        countrySelectedTextView.setText(country);
    }

    /**
     * Maps the stored index to a label: 2 and 99 get fixed texts, 1 gets the
     * service_select_activity_other string, and anything else gets service_default_cn.
     */
    private void refreshSelectServer() {
        if (selectedService == 2) {
            serviceSelectedTextView.setText("TEST服务器");
        }
        else if (selectedService == 99) {
            serviceSelectedTextView.setText("波波服务器");
        }
        else if (selectedService == 1) {
            serviceSelectedTextView.setText(getString(R.string.service_select_activity_other));
        }
        else {
            serviceSelectedTextView.setText(getString(R.string.service_default_cn));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any WeChat wait dialog still open is closed whenever the activity returns to the front,
        // whatever the outcome of the request.
        if (wechatLoadingDialog != null && wechatLoadingDialog.isShowing()) {
            wechatLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_SELECT_CONTRY == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                // Same extras as in the recovery screen; phoneHead and country change together and
                // the code field and label are redrawn.
                phoneHead = AbStrUtil.stringNotNull(data.getExtras().getString("phoneHead"));
                country = AbStrUtil.stringNotNull(data.getExtras().getString("country"));
                L.d("phoneHead:" + phoneHead + ",country:" + country);
                refreshCountryLabel();
            }
        }
        else if (REQUEST_CODE_SELECT_SERVICE == requestCode) {
            // The server is reread from preferences for any result code, so the label follows
            // whatever value is stored once the picker closes.
            selectedService = new FendatroBaseSharedPreference(this).getServiceSelected();
            refreshSelectServer();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_activity_contry_select_layout || v.getId() == R.id.login_activity_phone_head_et || v.getId() == R.id.login_activity_contry_selected_tv) {
            startActivityForResult(new Intent(LoginBaseActivity.this, CountryActivity.class), REQUEST_CODE_SELECT_CONTRY);
        }
        else if (v.getId() == R.id.login_activity_service_select_layout || v.getId() == R.id.login_activity_service_selected_tv) {
            startActivityForResult(new Intent(LoginBaseActivity.this, ServiceSelectActivity.class), REQUEST_CODE_SELECT_SERVICE);
        }
        else if (v.getId() == R.id.login_activity_forget_password) {
            startForgetPassword();
        }
        else if (v.getId() == R.id.login_activity_login_btn) {
            // An empty code falls back to "86" and the default country before the account is
            // built, so the prefix is never empty.
            if (AbStrUtil.isEmpty(phoneHead)) {
                phoneHead = "86";
                country = "中国";
            }
            user_account = AbStrUtil.stringNotNull(phoneEditText.getText().toString());
            user_account = phoneHead + user_account;
            user_password = AbStrUtil.stringNotNull(passEditText.getText().toString());
            L.i("account = " + user_account);
            // Validation gets the bare typed number, not user_account, so the three-character
            // minimum applies to the digits alone: "12" fails even though "8612" is four
            // characters.
            if(isLoginValidated(phoneEditText.getText().toString(),user_password)) {
                // Code, country and number are saved only after validation passes and before
                // doLogin, so they are restored next time even if the login itself fails.
                new FendatroBaseSharedPreference(this).setLoginPhoneHeader(phoneHead);
                new FendatroBaseSharedPreference(this).setLoginPhoneCountry(country);
                new FendatroBaseSharedPreference(this).setLoginPhoneNum(phoneEditText.getText().toString());
                doLogin(loginButton, user_account, user_password);
            }
        }
        else if (v.getId() == R.id.login_activity_register_button) {
           startRegistScreen();
        }
        else if (v.getId() == R.id.login_activity_wechat_login_button) {
            startWechatLogin();
        }
        else if (v.getId() == R.id.login_activity_title_back_btn) {
            finish();
        }
        else if (v.getId() == R.id.login_activity_password_layout) {
            passEditText.requestFocus();
            // Focusing alone may not raise the keyboard, so it is requested explicitly for the
            // password field.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(passEditText, 0);
        }
    }

    protected abstract void startForgetPassword();

    protected abstract void startRegistScreen();

    /**
     * Receives the login button view, the account with its country code prefixed, and the password
     * as typed.
     */
    protected abstract void doLogin(View loginView,String account, String password);

    /**
     * 验证登录数据是否正确
     *
     * @param phone 　用户输入的手机(不带国家代码)
     * @param pwd　　　用户输入的密码
     * @return 通过验证返回true，否则返回false
     */
    protected boolean isLoginValidated(String phone, String pwd) {
        // 输入数据验证
        boolean ok = false;
        // Checks run in order and show one toast for the first failure; both fields need at least
        // three characters, e.g. password "ab" fails and "abc" passes.
        if (AbStrUtil.isEmpty(phone)) {
            showToast(R.string.login_activity_account_empty_warning);
        }
        else if (phone.length() < 3) {
            showToast(R.string.login_activity_account_length_warning);
        }
        else if (AbStrUtil.isEmpty(pwd)) {
            showToast(R.string.login_activity_password_empty_warning);
        }
        else if (pwd.length() < 3) {
            showToast(R.string.login_activity_password_length_warning);
        }
        else {
            ok = true;
        }
        return ok;
    }

    protected void startWechatLogin() {
        // Without a supported WeChat install the tap does nothing: no request is sent and no
        // dialog appears.
        if (WechatBaseManager.getInstance().isInstalledAndSupported()) {
            WechatBaseManager.getInstance().sendAuth();
            wechatLoadingDialog = new FendatroLoadDialog(LoginBaseActivity.this);
            wechatLoadingDialog.show();
        }
    }

    protected void startMainScreen(){
        // Marks the app as logged in, then closes this screen.
        FendatroBaseApp.login();
        finish();
    }

}
