/*
 * Runs the first step of password recovery: the user picks a country code, types a phone number
 * and taps next, which checks the number and posts a forget-password send-code request. A
 * successful reply opens MsgCodeInputBaseActivity with the full number. When that screen returns
 * RESULT_OK with a token, the token goes to the subclass through startToResetPassword, and a
 * RESULT_OK from the reset screen then closes this activity. The phoneHeader field is the shared
 * state: the country picker overwrites it, and both the request and the next screen put it in
 * front of the typed digits.
 */
package com.fendatro.base.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.view.edittext.ClearEditText;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.CountryActivity;
import com.fendatro.base.contants.SendCodeType;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * Subclasses only have to supply startToResetPassword; the reset screen closes this one only if it
 * is started with REQUEST_CODE_RESET_PASSWORD and returns RESULT_OK.
 */
public abstract class ForgetPasswordBaseActivity extends FendatroBaseActivity implements View.OnClickListener {

    /**
     * The three codes are distinct so onActivityResult can tell which child screen answered;
     * results with any other code fall straight through to super.
     */
    protected static final int REQUEST_CODE_SELECT_CONTRY = 10;
    protected static final int REQUEST_CODE_RESET_PASSWORD = 11;
    protected static final int REQUEST_CODE_MSG_CODE_INPUT_SCREEN = 12;

    protected Button backButton;
    protected LinearLayout phoneLoginLayout;
    protected LinearLayout countrySelectLayout;
    protected TextView contrySelectedTextView;
    protected EditText phoneHeaderEditText;
    protected ClearEditText phoneEditText;
    protected Button nextButton;

    /**
     * Calling code kept without the plus sign so it can be joined directly to the typed digits;
     * the plus is added only when it is displayed.
     */
    protected String phoneHeader = "86";
    
    @Override
    protected int requestStatusbarColorId() {
        return R.color.theme_color_light;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView() {
        backButton = (Button) findViewById(R.id.forget_password_activity_title_back_btn);
        phoneLoginLayout = (LinearLayout) findViewById(R.id.forget_password_activity_phone_layout);
        countrySelectLayout = (LinearLayout) findViewById(R.id.forget_password_activity_contry_select_layout);
        contrySelectedTextView = (TextView) findViewById(R.id.forget_password_activity_contry_selected_tv);
        phoneHeaderEditText = (EditText) findViewById(R.id.forget_password_activity_phone_head_et);
        phoneEditText = (ClearEditText) findViewById(R.id.forget_password_activity_phone_et);
        nextButton = (Button) findViewById(R.id.forget_password_activity_next_btn);
    }

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_forget_password);
        setTitleVisible(false);
    }

    @Override
    public void setViewData() {
        phoneHeaderEditText.setText("+" + phoneHeader);
        backButton.setOnClickListener(this);
        countrySelectLayout.setOnClickListener(this);
        contrySelectedTextView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneHeaderEditText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_SELECT_CONTRY == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                // The picker's "phoneHead" and "country" extras replace the current code, so the
                // next send request and the next code screen use the new value.
                phoneHeader = AbStrUtil.stringNotNull(data.getExtras().getString("phoneHead"));
                String country = AbStrUtil.stringNotNull(data.getExtras().getString("country"));
                L.d("phoneHead:" + phoneHeader + ",country:" + country);
                contrySelectedTextView.setText(country);
                phoneHeaderEditText.setText("+" + phoneHeader);
            }
        } else if (REQUEST_CODE_RESET_PASSWORD == requestCode && Activity.RESULT_OK == resultCode) {
            // A completed reset ends the whole recovery flow, so this screen is closed too rather
            // than left on the back stack.
            finish();
        } else if (REQUEST_CODE_MSG_CODE_INPUT_SCREEN == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                // The token is passed on only when the code screen returned RESULT_OK with data;
                // otherwise nothing happens and the user stays here.
                String token = data.getStringExtra("MsgCodeInputBaseActivity.INTENT_KEY_RESULT_TOKEN");
                startToResetPassword(token);
            }
        }
        // The base class is called after the local handling so it still sees every result,
        // including ones handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The country row, its label and the code field all open the same picker, so tapping the
        // code field never edits it directly.
        if (v.getId() == R.id.forget_password_activity_contry_select_layout
                || v.getId() == R.id.forget_password_activity_phone_head_et
                || v.getId() == R.id.forget_password_activity_contry_selected_tv) {
            startActivityForResult(new Intent(ForgetPasswordBaseActivity.this, CountryActivity.class), REQUEST_CODE_SELECT_CONTRY);
        } else if (v.getId() == R.id.forget_password_activity_next_btn) {
            sendVerCode();
        } else if (v.getId() == R.id.forget_password_activity_title_back_btn) {
            finish();
        }
    }

    /**
     * 跳转到密码重置界面
     */
    protected  abstract void startToResetPassword(String token);

    /**
     * 短信验证界面
     */
    protected void startMsgCodeInputScreen() {
        Intent intent = new Intent(ForgetPasswordBaseActivity.this, MsgCodeInputBaseActivity.class);
        // The number is the code plus the digits with no plus sign, e.g. "86" and "12345" give
        // "8612345", the same string sent in the send-code request.
        intent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_USER_PHONE_STR", phoneHeader + phoneEditText.getText().toString());
        // Marks the code screen as part of the forget-password flow, matching the type used when
        // the code was requested.
        intent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_NEED_CHECK_PHONE", SendCodeType.ForgetPwd);
        intent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_NEXT_BTN_TXT","确认");
        startActivityForResult(intent, REQUEST_CODE_MSG_CODE_INPUT_SCREEN);
    }


    /**
     * 发送验证码
     */
    private void sendVerCode() {

        // Checks run in order and stop at the first failure: an empty number shows a toast and
        // sends nothing.
        String num = phoneEditText.getText().toString();
        if (AbStrUtil.isEmpty(num)) {
            showToast("请填写手机号");
        }
        else if ("86".equals(phoneHeader) && !AbStrUtil.isInnerMobileNo(num)) {
            showToast("请填写正确的手机号");
        }
        else {
            HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_SENDPHONE),
                    FendatroBaseParams.getSendVerCodeParams(phoneHeader + num, SendCodeType.ForgetPwd, false), new FendatroHttpResponseHandler(
                            ForgetPasswordBaseActivity.this, true, true) {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            // The base handler runs first, then the body is parsed into a
                            // ResultOnlyBean.
                            super.onSuccess(statusCode, headers, responseBody);
                            ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody,
                                    ResultOnlyBean.class);

                            // Only a parsed reply that reports success opens the code screen; a
                            // null parse shows a toast, and an unsuccessful reply shows its own
                            // message and code.
                            if (baseBean == null) {
                                ForgetPasswordBaseActivity.this.showToast("数据异常");
                            }
                            else if (!baseBean.isSuccess()) {
                                baseBean.showMessageWithCode();
                            }
                            else {
                                startMsgCodeInputScreen();
                            }
                        }
                    });
        }
    }

}
