/*
 * Edits the user's extra contact details (backup phone, QQ, WeChat, email), which are held by an
 * UploadRealContactView. The confirm button validates the view and asks it to upload using this
 * activity's response handler. On a success result the same values are copied into the cached user
 * info and the screen closes. Picking a phone country code goes out to CountryActivity and comes
 * back through onActivityResult into the view.
 */
package com.fendatro.base.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.CountryActivity;
import com.fendatro.base.common.UploadRealContactView;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * 设置联系方式
 */
public class ContactSettingActivity extends FendatroBaseActivity
        implements UploadRealContactView.PhoneCodeSetListener {

    private final static int REQUEST_CODE_SELECT_PHONE_CODE = 11;

    private UploadRealContactView contactView;
    private Button confirmButton;

    /**
     * Response handler for the contact upload. On success it reads the values back from
     * contactView, so the cached user info gets what the form holds when the response arrives.
     */
    private FendatroHttpResponseHandler handler = new FendatroHttpResponseHandler(this, true, true) {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            super.onSuccess(statusCode, headers, responseBody);
            ResultOnlyBean baseBean =
                    FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);

            // Null means the body did not parse; the screen stays open so the user can retry.
            if (baseBean == null) {
                showToast("数据异常，请重试");

            } else if (!baseBean.isSuccess()) {
                baseBean.showMessageWithCode();

            } else {
                FendatroBaseApp.getUserInfoBean()
                        .setUser_bkphone(contactView.getOtherPhone());
                FendatroBaseApp.getUserInfoBean()
                        .setUser_qq(contactView.getQQ());
                FendatroBaseApp.getUserInfoBean()
                        .setUser_wechat(contactView.getWechat());
                FendatroBaseApp.getUserInfoBean()
                        .setUser_email(contactView.getEmail());
                showToast("设置成功");
                finish();
            }
        }
    };

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_contact_setting);
        initTitle("联系方式");
    }

    @Override
    protected boolean isContentSliding() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        contactView = (UploadRealContactView) findViewById(R.id.contact_setting_activity_real_contact_view);
        confirmButton = (Button) findViewById(R.id.contact_setting_activity_confirm_btn);
    }

    @Override
    public void setViewData() {
        contactView.setTitleVisible(false);
        contactView.setPhoneCodeSetListener(this);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the view's own validation passes.
                if (contactView.validate()) {
                    contactView.postUserContact(handler);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK that carries data updates the code; a cancelled pick keeps the previous
        // one.
        if (requestCode == REQUEST_CODE_SELECT_PHONE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String phoneHead = AbStrUtil.stringNotNull(data.getExtras().getString("phoneHead"));
                    contactView.setPhoneCode(phoneHead);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startSetPhoneCode() {
        startActivityForResult(new Intent(this, CountryActivity.class),
                REQUEST_CODE_SELECT_PHONE_CODE);
    }
}
