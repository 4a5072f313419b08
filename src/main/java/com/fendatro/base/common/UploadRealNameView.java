/*
 * Collects a real name as a separate surname and given name and submits it as one string.
 * validate() checks the surname first, then the given name, and shows a toast and focuses the
 * first empty one. getFullName joins the trimmed parts, and postUserName sends that string to the
 * set-name endpoint. postUserName does not validate on its own, so callers run validate() first
 * when empty parts must be refused.
 */
package com.fendatro.base.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.HttpManager;
import com.fendatro.lib.R;

/**
 * 填写真实姓名(姓和名分开填写)
 * <p>
 * The full name is the surname followed by the given name, without a space (Chinese order).
 * validate() asks for both parts; postUserName sends the full name as the user's name.
 */
public class UploadRealNameView extends LinearLayout {

    private TextView titleTextView;
    private EditText lastNameEditText;
    private EditText firstNameEditText;

    public UploadRealNameView(Context context) {
        super(context);
        init(context);
    }

    public UploadRealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_upload_real_name, this, true);
        titleTextView = (TextView) findViewById(R.id.upload_real_name_view_title_tv);
        lastNameEditText = (EditText) findViewById(R.id.upload_real_name_view_last_name_et);
        firstNameEditText = (EditText) findViewById(R.id.upload_real_name_view_first_name_et);
    }

    public void setTitleVisible(boolean visible) {
        titleTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns both fields on or off together and leaves the title as it is.
     */
    public void setEditable(boolean editable) {
        lastNameEditText.setEnabled(editable);
        firstNameEditText.setEnabled(editable);
    }

    /**
     * @return 姓和名都已填写
     */
    public boolean validate() {
        if (getLastName().length() == 0) {
            FendatroBaseApp.showToast("请填写您的姓");
            lastNameEditText.requestFocus();
            return false;
        }
        if (getFirstName().length() == 0) {
            FendatroBaseApp.showToast("请填写您的名");
            firstNameEditText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * @return 全名:姓在前,名在后
     */
    public String getFullName() {
        // For example, "张" and "三" give "张三". With both fields empty the result is "".
        return getLastName() + getFirstName();
    }

    /**
     * 提交姓名
     */
    public void postUserName(FendatroHttpResponseHandler handler) {
        // The handler gets the server's response; this method changes nothing in the fields
        // afterwards.
        HttpManager.post(getContext(), FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_SET_NAME),
                FendatroBaseParams.setUserNameParams(getFullName()), handler);
    }

    /**
     * Trimming means a surname of only spaces fails validate.
     */
    private String getLastName() {
        return lastNameEditText.getText().toString().trim();
    }

    private String getFirstName() {
        return firstNameEditText.getText().toString().trim();
    }
}
