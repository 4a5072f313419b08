/*
 * Collects a new password entered twice, checks it locally, and posts it to the reset-password
 * endpoint along with the phone number and message-code token that arrived as intent extras. The
 * base activity calls the hooks in this order: loadXml sets the layout, initData reads the extras,
 * initView binds the widgets, and setViewData attaches the listeners. A commit click runs the
 * validation, which stores the accepted password in a field that the request then reads. On a
 * successful response the activity returns RESULT_OK to its caller and closes.
 */
package com.fendatro.base.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.PasswordTextWatcher;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import org.apache.http.Header;

public abstract class ResetPasswordBaseActivity extends FendatroBaseActivity implements View.OnClickListener {
    /**
     * The launching screen must fill both extras; if either value is missing or empty,
     * resetPassword shows a toast and sends nothing.
     */
    public static final String INTENT_KEY_PHONE_NUM = "ResetPasswordActivity.INTENT_KEY_PHONE_NUM";
    public static final String INTENT_KEY_MSG_CODE_TOKEN = "ResetPasswordActivity.INTENT_KEY_MSG_CODE_TOKEN";

    private String phoneNumber;
    private String msgToken;

    private Button backButton;
    private EditText newPasswordEditText;
    private EditText passwordAgainEditText;
    private Button commitButton;

    /**
     * Set only by invalidateReset, and only once both inputs pass every check; resetPassword reads
     * it right after that call.
     */
    private String password;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_reset_password);
        setTitleVisible(false);
    }

    @Override
    protected int requestStatusbarColorId() {
        return R.color.theme_color_light;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without an intent both fields stay null, and the emptiness check in resetPassword
        // catches that before any request is made.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(INTENT_KEY_PHONE_NUM);
            msgToken = getIntent().getStringExtra(INTENT_KEY_MSG_CODE_TOKEN);
        }
    }

    @Override
    public void initView() {
        backButton = (Button) findViewById(R.id.reset_password_activity_title_back_btn);
        newPasswordEditText = (EditText) findViewById(R.id.reset_password_activity_password_et);
        passwordAgainEditText = (EditText) findViewById(R.id.reset_password_activity_password_again_et);
        commitButton = (Button) findViewById(R.id.reset_password_activity_commit_button);
    }

    @Override
    public void setViewData() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Each field gets its own watcher instance, bound to that field.
        newPasswordEditText.addTextChangedListener(new PasswordTextWatcher(newPasswordEditText));
        passwordAgainEditText.addTextChangedListener(new PasswordTextWatcher(passwordAgainEditText));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_password_activity_commit_button) {
            resetPassword();
        } else if (v.getId() == R.id.reset_password_activity_title_back_btn) {
            finish();
        }
    }

    /**
     * 检查数据输入是否有效
     */
    private boolean invalidateReset() {
        // The checks run in a fixed order and only the first failure is shown: either field empty,
        // then a mismatch, then fewer than 6 characters, then more than 16. For example, "abc12"
        // typed twice passes the match check and fails only the length check, while any matching
        // password of 6 to 16 characters is accepted.
        boolean isSuccess = false;
        String newPassword = newPasswordEditText.getText().toString();
        String passwordAgain = passwordAgainEditText.getText().toString();
        if (AbStrUtil.isEmpty(newPassword) || AbStrUtil.isEmpty(passwordAgain)) {
            showToast(R.string.reset_password_activity_input_null_warning);
        } else {
            if (!newPassword.equals(passwordAgain)) {
                showToast(R.string.reset_password_activity_input_not_same_warning);
            } else if (newPassword.length() < 6) {
                showToast(R.string.reset_password_activity_input_length_lack_warning);
            } else if (newPassword.length() > 16) {
                showToast(R.string.reset_password_activity_input_length_out_warning);
            } else {
                password = newPassword;
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * (手机重置)重置密码
     */
    private void resetPassword() {
        if (invalidateReset()) {
            // Input validation runs first, so input errors are reported even when the intent data
            // is missing.
            if (AbStrUtil.isEmpty(phoneNumber) || AbStrUtil.isEmpty(msgToken)) {
                showToast("数据异常");
                return;
            }
            HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_RESET_PASSWORD_BY_PHONE), FendatroBaseParams.resetPasswordParams(msgToken, phoneNumber, password), new FendatroHttpResponseHandler(this, true, true) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The parent handler runs first; after it, a parse failure, a server-side
                    // failure and a success each get their own feedback.
                    super.onSuccess(statusCode, headers, responseBody);
                    ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
                    // A null bean means the body could not be parsed into ResultOnlyBean; a bean
                    // that parses but is not successful shows the server's own message and code.
                    if (baseBean == null) {
                        showToast("操作失败，请重试");
                    } else if (!baseBean.isSuccess()) {
                        baseBean.showMessageWithCode();
                    } else {
                        showToast("重置密码成功");
                        //通知上一页刷新信息
                        setResult(Activity.RESULT_OK);
                        //重置密码成功，关闭重置页面
                        finish();
                    }
                }
            });
        }
    }
}
