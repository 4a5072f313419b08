/*
 * Lets the logged-in user change their password. The form shows the account name, checks the three
 * password fields locally, and only then posts the old and new passwords to the server. On a
 * successful response it stores the new plain and MD5 passwords and the returned login data in the
 * app. It then posts the response bean on EventBus, returns RESULT_OK and finishes, which the
 * settings screen follows with its logout steps. The validated new password is kept in a field
 * between validation and the response callback.
 */
package com.fendatro.base.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.common.PasswordTextWatcher;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends FendatroBaseActivity implements View.OnClickListener {

    private TextView accountTextView;
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText passwordAgainEditText;
    private Button commitButton;
    /**
     * New password as accepted by invalidate; written only when every check passes and read again
     * in the success callback to store it.
     */
    private String password;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_change_password);
        initTitle("修改密码");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        accountTextView = (TextView) findViewById(R.id.change_password_activity_account_tv);
        oldPasswordEditText = (EditText) findViewById(R.id.change_password_activity_old_password_et);
        newPasswordEditText = (EditText) findViewById(R.id.change_password_activity_password_et);
        passwordAgainEditText = (EditText) findViewById(R.id.change_password_activity_password_again_et);
        commitButton = (Button) findViewById(R.id.change_password_activity_commit_button);
    }

    @Override
    public void setViewData() {
        accountTextView.setText(FendatroBaseApp.getUserName());
        commitButton.setOnClickListener(this);

        oldPasswordEditText.addTextChangedListener(new PasswordTextWatcher(oldPasswordEditText));
        newPasswordEditText.addTextChangedListener(new PasswordTextWatcher(newPasswordEditText));
        passwordAgainEditText.addTextChangedListener(new PasswordTextWatcher(passwordAgainEditText));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.change_password_activity_commit_button) {
            changePassword();
        }
    }


    /**
     * Returns true only when every check passes. Checks run in order and stop at the first
     * failure, each with its own toast: old password present, both new fields present, new fields
     * equal, length 6 to 16, new differs from old. For example old abc123 with new abc12 typed
     * twice passes the first three checks and stops at the length check, because 5 is below 6.
     */
    private boolean invalidate() {
        boolean isSuccess = false;

        String oldPassword = oldPasswordEditText.getText().toString();
        String newPassword = newPasswordEditText.getText().toString();
        String passwordAgain = passwordAgainEditText.getText().toString();

        if (AbStrUtil.isEmpty(oldPassword)) {
            showToast(R.string.reset_password_activity_input_old_psw);

        } else if (AbStrUtil.isEmpty(newPassword) ||
                AbStrUtil.isEmpty(passwordAgain)) {
            showToast(R.string.reset_password_activity_input_null_warning);

        } else if (!newPassword.equals(passwordAgain)) {
            showToast(R.string.reset_password_activity_input_not_same_warning);

        } else if (newPassword.length() < 6) {
            showToast(R.string.reset_password_activity_input_length_lack_warning);

        } else if (newPassword.length() > 16) {
            showToast(R.string.reset_password_activity_input_length_out_warning);

        } else if (oldPassword.equals(newPassword)) {
            showToast(R.string.reset_password_activity_input_old_equal_new_warning);

        } else {
            password = newPassword;
            isSuccess = true;
        }

        return isSuccess;
    }

    private void changePassword() {
        if (invalidate()) {
            // The old password is read again from its field at send time, while the new one comes
            // from the field that invalidate set.
            HttpManager.post(this, FendatroBaseUrl
                            .getFullUrl(FendatroBaseUrl.URL_USER_CHANGE_PASSWORD),
                    FendatroBaseParams.updatePasswordParams(
                            oldPasswordEditText.getText().toString(),
                            password),
                    new FendatroHttpResponseHandler(this, true, true) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            UserLoginBean baseBean =
                                    FendatroParse.getParseBean(responseBody, UserLoginBean.class);

                            // A null bean means the body could not be parsed into a UserLoginBean;
                            // nothing is saved and the screen stays open for another try.
                            if (baseBean == null) {
                                showToast("操作失败，请重试");

                            } else if (!baseBean.isSuccess()) {
                                baseBean.showMessageWithCode();

                            } else {
                                //修改密码成功
                                // 保存密码
                                FendatroBaseApp.setUserPwd(password);
                                // The MD5 password is taken from the server's response, not
                                // computed locally.
                                FendatroBaseApp.setUserMD5Pwd(baseBean.getIm_pwd());
                                //更新UserLoginBean，主要是注册用户密码等信息
                                EventBus.getDefault().post(baseBean);
                                FendatroBaseApp.setUserLoginBean(baseBean.getResult());
                                ChangePasswordActivity.this.showToast("密码修改成功,请重新登陆！");
                                // RESULT_OK is what BaseSettingActivity waits for under request
                                // code 1 before it runs its logout steps.
                                setResult(Activity.RESULT_OK);
                                ChangePasswordActivity.this.finish();
                            }
                        }
                    });
        }
    }

}
