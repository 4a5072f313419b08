/*
 * First registration step: the user picks a server and a country dialing code, enters a phone
 * number, and asks the server to send a registration SMS code. A successful send opens
 * MsgCodeInputBaseActivity. When that screen returns RESULT_OK, the subclass's startRegisterInfo
 * opens the profile step, and when the profile step returns RESULT_OK this screen finishes as
 * well. The chosen server is kept in FendatroBaseSharedPreference and reread whenever the server
 * picker returns, while the dialing code lives in phoneHeader and is mirrored into the header
 * field. setViewData relies on the views bound in initView.
 */
package com.fendatro.base.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.view.edittext.ClearEditText;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.common.CountryActivity;
import com.fendatro.base.common.FendatroWebActivity;
import com.fendatro.base.contants.SendCodeType;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * Description: 注册界面的基类.
 */
public abstract class RegisterBaseActivity extends FendatroBaseActivity implements View.OnClickListener {
    /****************************************** UI Widget **************************************************************/
    protected Button backButton;//返回按钮
    protected LinearLayout serviceSelectLayout;//服务器选择
    protected TextView serviceSelectedTextView;//当前选中的服务器
    protected LinearLayout countrySelectLayout;//选择国家LINEARLAYOUT
    protected TextView countrySelectedTextView;//选中的国家TEXTVIEW
    /**
     * Clicking this field opens the country picker. The code used for sending comes from
     * phoneHeader, not from this field's text.
     */
    protected EditText phoneHeaderEditText;//电话头
    protected ClearEditText phoneEditText;//电话
    protected Button sendButton;//发送验证码按钮
    protected TextView noteTextView;//注释

    /****************************************** 界面之间传输的数据 ******************************************************/
    protected String phoneHeader = "86";//电话头
    /**
     * Set by sendVerCode from the phone field before validation; startMsgCodeInputScreen reads the
     * field again when it builds the number.
     */
    protected String phoneNum;//电话
    /**
     * On this screen only the phone is written into it, in startMsgCodeInputScreen.
     */
    protected UserInfoBean userInfoBean;
    /**
     * refreshSelectServer shows a matching label for 2, 99 and 1; every other value, including the
     * default 0, gets the default label.
     */
    protected int selectedService = 0;//选择的服务器:乐乐服务器99;TEST服务器2;默认服务器0,自定义服务器1

    /****************************************** Request Code ************************************************************/
    protected static final int REQUEST_CODE_SELECT_CONTRY = 11;//选择国家
    /**
     * Like the next constant, this is compared with requestCode in onActivityResult. The profile
     * and code screens must therefore be started with these values as request codes for finishing
     * and advancing to work.
     */
    protected static final int RESULT_CODE_REGISTER_INFO = 12;//注册资料
    protected static final int RESULT_CODE_MSG_CODE_INPUT_SCREEN = 13;
    protected static final int REQUEST_CODE_SELECT_SERVICE = 14;//选择服务器

    /**
     * 设置xml布局
     */
    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_register);
        setTitleVisible(false);
    }

    //重写requestStatusbarColorId方法,设置状态栏颜色
    @Override
    protected int requestStatusbarColorId() {
        return R.color.theme_color_light;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        userInfoBean = new UserInfoBean();
    }

    /**
     * 初始化UI
     */
    @Override
    public void initView() {
        backButton = (Button) findViewById(R.id.register_activity_title_back_btn);
        serviceSelectLayout = (LinearLayout) findViewById(R.id.register_activity_service_select_layout);
        serviceSelectedTextView = (TextView) findViewById(R.id.register_activity_service_selected_tv);
        countrySelectLayout = (LinearLayout) findViewById(R.id.register_activity_contry_select_layout);
        countrySelectedTextView = (TextView) findViewById(R.id.register_activity_contry_selected_tv);
        phoneHeaderEditText = (EditText) findViewById(R.id.register_activity_phone_head_et);
        phoneEditText = (ClearEditText) findViewById(R.id.register_activity_phone_et);
        sendButton = (Button) findViewById(R.id.register_activity_send_msg_code_btn);
        noteTextView = (TextView) findViewById(R.id.register_activity_note_tv);
    }

    /**
     * 显示数据与监听器
     */
    @Override
    public void setViewData() {
        FendatroBaseSharedPreference sharedPreference = new FendatroBaseSharedPreference(RegisterBaseActivity.this);
        // Reads the stored server choice so the label matches whatever was picked before this
        // screen opened.
        selectedService = sharedPreference.getServiceSelected();
        refreshSelectServer();

        // Character index where the clickable terms text begins inside the comments string; the
        // three spans below run from here to end.
        int start = 17;
        // end is the length of the text the view holds before setText below replaces it with the
        // resource string. The two texts must keep the same length for the span to cover the tail
        // of the resource string and stay inside it.
        int end = noteTextView.getText().length();
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources()
                .getText(R.string.register_activity_comments));
        // Opens the bundled terms of service page in FendatroWebActivity, passing the title and
        // asset URL under literal string keys.
        ClickableSpan commentsClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                noteTextView.clearFocus();
                Intent sendIntent = new Intent(RegisterBaseActivity.this,
                        FendatroWebActivity.class);
                sendIntent.putExtra("FendatroWebActivity.INTENT_KEY_WEB_TITLE", "服务条款");
                sendIntent.putExtra("FendatroWebActivity.INTENT_KEY_WEB_URL",
                        "file:///android_asset/fendatro/TermsOfServiceVC.html");
                startActivity(sendIntent);
            }
        };
        // All three spans share the same bounds and SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
        // either edge is neither styled nor clickable.
        builder.setSpan(commentsClickSpan, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 下划线
        builder.setSpan(new UnderlineSpan(), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, and
        // the terms link would not respond.
        noteTextView.setMovementMethod(LinkMovementMethod
                .getInstance());
        noteTextView.setText(builder);

        // For example, the default "86" is shown as "+86".
        phoneHeaderEditText.setText("+" + phoneHeader);
        // This activity handles every click, and onClick tells the sources apart by view id.
        backButton.setOnClickListener(this);
        serviceSelectLayout.setOnClickListener(this);
        countrySelectLayout.setOnClickListener(this);
        serviceSelectedTextView.setOnClickListener(this);
        countrySelectedTextView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        phoneHeaderEditText.setOnClickListener(this);
    }

    /**
     * Maps selectedService to the label in serviceSelectedTextView; only 2, 99 and 1 have their
     * own labels.
     */
    private void refreshSelectServer() {
        if (selectedService == 2) {
            serviceSelectedTextView.setText("TEST服务器");
        } else if (selectedService == 99) {
            serviceSelectedTextView.setText("乐乐服务器");
        } else if (selectedService == 1) {
            serviceSelectedTextView.setText(getString(R.string.service_select_activity_other));
        } else {
            serviceSelectedTextView.setText(getString(R.string.service_default_cn));
        }
    }

    /**
     * 触发onActivityResult事件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data, for example when the picker is backed out of, leaves the current dialing
        // code and country unchanged.
        if (REQUEST_CODE_SELECT_CONTRY == requestCode && null != data) {// 选择国家地区
            this.phoneHeader = AbStrUtil.stringNotNull(data.getExtras().getString("phoneHead"));
            String country = AbStrUtil.stringNotNull(data.getExtras().getString("country"));
            L.d("phoneHead:" + phoneHeader + ",country:" + country);
            this.countrySelectedTextView.setText(country);
            phoneHeaderEditText.setText("+" + phoneHeader);
        } else if (REQUEST_CODE_SELECT_SERVICE == requestCode) {
            FendatroBaseSharedPreference sharedPreference = new FendatroBaseSharedPreference(RegisterBaseActivity.this);
            selectedService = sharedPreference.getServiceSelected();
            refreshSelectServer();
        } else if (RESULT_CODE_REGISTER_INFO == requestCode && Activity.RESULT_OK == resultCode) {
            finish();
        } else if (RESULT_CODE_MSG_CODE_INPUT_SCREEN == requestCode && Activity.RESULT_OK == resultCode) {
            startRegisterInfo();
        }
    }

    /**
     * View点击事件的回调方法
     */
    @Override
    public void onClick(View v) {
        // The country layout, the country label and the "+86" header field all open the same
        // country picker.
        if (v.getId() == R.id.register_activity_contry_select_layout
                || v.getId() == R.id.register_activity_phone_head_et
                || v.getId() == R.id.register_activity_contry_selected_tv) {// 选择国家
            Intent areaCodeIntent = new Intent(RegisterBaseActivity.this,
                    CountryActivity.class);
            startActivityForResult(areaCodeIntent,
                    REQUEST_CODE_SELECT_CONTRY);
        } else if (v.getId() == R.id.register_activity_service_select_layout
                || v.getId() == R.id.register_activity_service_selected_tv) {// 选择服务器
            Intent serviceSelectIntent = new Intent(RegisterBaseActivity.this, ServiceSelectActivity.class);
            startActivityForResult(serviceSelectIntent, REQUEST_CODE_SELECT_SERVICE);
        } else if (v.getId() == R.id.register_activity_send_msg_code_btn) {// 发送短信验证码
            sendVerCode();
        } else if (v.getId() == R.id.register_activity_title_back_btn) {
            finish();
        }
    }

    /**
     * 开始获取验证码界面
     */
    protected void startMsgCodeInputScreen() {
        // Builds the full number as dialing code plus typed digits, with no "+" or separator. For
        // example, "86" and "1234567" give "861234567", which is stored in userInfoBean and passed
        // on with the RegistPhone send type.
        Intent sendIntent = new Intent(RegisterBaseActivity.this,
                MsgCodeInputBaseActivity.class);
        userInfoBean.setUser_phone(phoneHeader + phoneEditText.getText().toString());
        sendIntent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_USER_PHONE_STR",
                userInfoBean.getUser_phone());
        sendIntent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_NEED_CHECK_PHONE",
                SendCodeType.RegistPhone);
        sendIntent.putExtra("MsgCodeInputBaseActivity.INTENT_KEY_NEXT_BTN_TXT",
                "下一步");
        // Started for a result so that onActivityResult can continue with startRegisterInfo when
        // this screen returns RESULT_OK.
        startActivityForResult(sendIntent,
                RESULT_CODE_MSG_CODE_INPUT_SCREEN);
    }

    /******************************************
     * 发送验证码部分 Begin
     ******************************************/
    //发送短信验证码base
    private void sendVerCode() {
        // An empty number stops with a toast. With header "86" the number must also pass
        // isInnerMobileNo, while any other header only needs to be non-empty.
        phoneNum = phoneEditText.getText().toString();
        if (AbStrUtil.isEmpty(phoneNum)) {
            showToast("请填写手机号");
        } else if ("86".equals(phoneHeader)
                && !AbStrUtil.isInnerMobileNo(phoneNum)) {
            showToast("请填写正确的手机号");
        } else {
            // The number sent to the server is the same dialing code plus digits concatenation
            // that startMsgCodeInputScreen later stores.
            HttpManager.post(this, FendatroBaseUrl
                            .getFullUrl(FendatroBaseUrl.URL_USER_SENDPHONE),
                    FendatroBaseParams.getSendVerCodeParams(phoneHeader
                                    + phoneNum, SendCodeType.RegistPhone,
                            false),
                    new FendatroHttpResponseHandler(this, true, true) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // super.onSuccess runs first, then the body is parsed as
                            // ResultOnlyBean. A null parse shows a retry toast and a failed result
                            // shows the server's message with its code; only a successful result
                            // opens the code screen.
                            super.onSuccess(statusCode, headers, responseBody);
                            ResultOnlyBean baseBean = FendatroParse
                                    .getParseObjectBean(responseBody,
                                            ResultOnlyBean.class);
                            if (baseBean == null) {
                                showToast("数据异常，请重试");
                            } else {
                                if (!baseBean.isSuccess()) {
                                    baseBean.showMessageWithCode();
                                } else {
                                    startMsgCodeInputScreen();
                                }
                            }
                        }
                    });
        }

    }

    /******************************************
     * 发送验证码部分 End
     ******************************************/

    /**
     * 开始注册基本信息页面
     */
    protected abstract void startRegisterInfo();

    /**
     * 返回登录
     */
    protected abstract void startLoginScreen();
}
