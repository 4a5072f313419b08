/*
 * Collects optional contact details (a backup phone with its international area code, QQ, WeChat
 * and email) and prefills them from the logged-in user's stored info. The area code is kept in
 * phoneCode and shown as "+code" in a clickable label. A tap on that label hands code picking to
 * the PhoneCodeSetListener, and the host returns the chosen code through setPhoneCode.
 * postUserContact reads the trimmed fields through the getters and sends them in one update
 * request without calling validate() itself, so callers run validate() first.
 */
package com.fendatro.base.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.HttpManager;
import com.fendatro.lib.R;

/**
 * 填写联系方式:备用电话(含国际区号)、QQ、微信、邮箱
 * <p>
 * Filled from the logged-in user's info. The backup phone is kept like the login phone: the
 * area code followed by the digits, no separator ("86" + "13800000000"). Every field may stay
 * empty; a filled one must be well formed (digits for phone and QQ, an email address).
 */
public class UploadRealContactView extends LinearLayout implements View.OnClickListener {

    /**
     * 选择国际区号
     */
    public interface PhoneCodeSetListener {
        void startSetPhoneCode();
    }

    /**
     * Serves both as the starting code and as the prefix split off a stored backup phone. For
     * example, a stored "8613800000000" fills the field with "13800000000".
     */
    private static final String DEFAULT_PHONE_CODE = "86";

    private TextView titleTextView;
    private TextView phoneCodeTextView;
    private EditText phoneEditText;
    private EditText qqEditText;
    private EditText wechatEditText;
    private EditText emailEditText;

    /**
     * Held without the plus sign. An empty string means the area code is already part of the typed
     * number, so getOtherPhone puts nothing in front of it.
     */
    private String phoneCode = DEFAULT_PHONE_CODE;
    private PhoneCodeSetListener phoneCodeSetListener = null;

    public UploadRealContactView(Context context) {
        super(context);
        init(context);
    }

    public UploadRealContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_upload_real_contact, this, true);
        titleTextView = (TextView) findViewById(R.id.upload_real_contact_view_title_tv);
        phoneCodeTextView = (TextView) findViewById(R.id.upload_real_contact_view_phone_code_tv);
        phoneEditText = (EditText) findViewById(R.id.upload_real_contact_view_phone_et);
        qqEditText = (EditText) findViewById(R.id.upload_real_contact_view_qq_et);
        wechatEditText = (EditText) findViewById(R.id.upload_real_contact_view_wechat_et);
        emailEditText = (EditText) findViewById(R.id.upload_real_contact_view_email_et);
        phoneCodeTextView.setOnClickListener(this);
        // Skipped when isInEditMode() is true, so the layout preview never reads the app's user
        // info.
        if (!isInEditMode()) {
            fillFromUserInfo();
        }
        // Runs after fillFromUserInfo, so a code that was cleared there shows as a bare "+"
        // instead of "+86".
        showPhoneCode();
    }

    private void fillFromUserInfo() {
        UserInfoBean userInfo = FendatroBaseApp.getUserInfoBean();
        if (userInfo == null) {
            return;
        }
        String bkPhone = AbStrUtil.stringNotNull(userInfo.getUser_bkphone());
        // The stored number starts with its area code; the default code is split off for editing,
        // any other code stays in the number field and is not prepended again.
        if (bkPhone.startsWith(DEFAULT_PHONE_CODE) && bkPhone.length() > DEFAULT_PHONE_CODE.length()) {
            bkPhone = bkPhone.substring(DEFAULT_PHONE_CODE.length());
        } else if (bkPhone.length() > 0) {
            // For example, a stored "85212345678" stays whole in the field and the code becomes
            // "", so getOtherPhone returns the number unchanged. A stored value of exactly "86"
            // also lands here, because stripping it would leave nothing.
            phoneCode = "";
        }
        phoneEditText.setText(bkPhone);
        qqEditText.setText(AbStrUtil.stringNotNull(userInfo.getUser_qq()));
        wechatEditText.setText(AbStrUtil.stringNotNull(userInfo.getUser_wechat()));
        emailEditText.setText(AbStrUtil.stringNotNull(userInfo.getUser_email()));
    }

    public void setTitleVisible(boolean visible) {
        titleTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPhoneCodeSetListener(PhoneCodeSetListener listener) {
        this.phoneCodeSetListener = listener;
    }

    /**
     * @param phoneHead 国际区号,如 "86"
     */
    public void setPhoneCode(String phoneHead) {
        // An empty argument keeps the current code but still redraws the label. A leading "+" is
        // dropped, so both "+852" and "852" store "852".
        if (!AbStrUtil.isEmpty(phoneHead)) {
            phoneCode = phoneHead.startsWith("+") ? phoneHead.substring(1) : phoneHead;
        }
        showPhoneCode();
    }

    private void showPhoneCode() {
        phoneCodeTextView.setText("+" + phoneCode);
    }

    @Override
    public void onClick(View v) {
        // The id check limits the listener to the code label, which is the only view registered
        // with this click handler.
        if (v.getId() == R.id.upload_real_contact_view_phone_code_tv && phoneCodeSetListener != null) {
            phoneCodeSetListener.startSetPhoneCode();
        }
    }

    /**
     * @return 已填写的内容格式正确
     */
    public boolean validate() {
        String phone = getText(phoneEditText);
        // Only the typed digits are checked (5 to 15 of them), without the area code. The checks
        // run phone, then QQ, then email, and stop at the first bad field, which gets the focus.
        // WeChat is never checked.
        if (phone.length() > 0 && !phone.matches("\\d{5,15}")) {
            FendatroBaseApp.showToast("请输入正确的电话号码");
            phoneEditText.requestFocus();
            return false;
        }
        String qq = getQQ();
        // A QQ number must be 5 to 12 digits when it is filled.
        if (qq.length() > 0 && !qq.matches("\\d{5,12}")) {
            FendatroBaseApp.showToast("请输入正确的QQ号");
            qqEditText.requestFocus();
            return false;
        }
        String email = getEmail();
        // Email format follows Android's Patterns.EMAIL_ADDRESS.
        if (email.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            FendatroBaseApp.showToast("请输入正确的邮箱地址");
            emailEditText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * @return 备用电话:区号加号码,未填写时为空字符串
     */
    public String getOtherPhone() {
        String phone = getText(phoneEditText);
        // For example, code "86" and field "13800000000" give "8613800000000". An empty field
        // gives "" whatever the code is.
        return phone.length() == 0 ? "" : phoneCode + phone;
    }

    public String getQQ() {
        return getText(qqEditText);
    }

    public String getWechat() {
        return getText(wechatEditText);
    }

    public String getEmail() {
        return getText(emailEditText);
    }

    /**
     * 提交联系方式
     */
    public void postUserContact(FendatroHttpResponseHandler handler) {
        // Passes all four values to the parameter builder, empty ones included.
        HttpManager.post(getContext(), FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_UPDATE_USER_INFO),
                FendatroBaseParams.userUpdateUserInfoParams(getOtherPhone(), getEmail(), getQQ(), getWechat()), handler);
    }

    /**
     * Trims surrounding whitespace, so a field holding only spaces counts as empty in validate and
     * in every getter.
     */
    private static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
