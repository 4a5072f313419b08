/*
 * Sends a complaint about a user or an order. The ids come from intent extras, the confirm button
 * reads the text field, and doComplain posts the text with the login id and token. A successful
 * reply shows a dialog that cannot be cancelled, whose button sets RESULT_OK and closes the
 * screen. A server refusal or an unparseable reply is shown as a message.
 */
package com.fendatro.guide.application.comment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalnotra.util.AbStrUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;

import org.apache.http.Header;

/** 投诉界面 */
public class ComplainUserActivity extends BaseActivity {
    private Button confirmButton;
    private EditText inputEditText;
    private String orderId;
    private String userId;

    /**
     * Callers put the target ids under these keys; either one may be absent.
     */
    public static final String INTENT_KEY_USER_ID = "ComplainUserActivity.INTENT_KEY_USER_ID";
    public static final String INTENT_KEY_ORDER_ID = "ComplainUserActivity.INTENT_KEY_ORDER_ID";

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_complain_user);
        initTitle("投诉");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without an intent, both ids stay null.
        if (getIntent() != null) {
            userId = getIntent().getStringExtra(INTENT_KEY_USER_ID);
            orderId = getIntent().getStringExtra(INTENT_KEY_ORDER_ID);
        }
    }

    @Override
    public void initView() {
        inputEditText = (EditText) findViewById(R.id.complain_user_activity_input_et);
        confirmButton = (Button) findViewById(R.id.complain_user_activity_confirm_btn);
    }

    @Override
    public void setViewData() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComplain();
            }
        });
    }

    private void doComplain() {
        String input = inputEditText.getText().toString();
        // Unlike the comment screen, this text is not trimmed before the emptiness check.
        if (AbStrUtil.isEmpty(input)) {
            showToast("请填写投诉细节");
        } else {
            RequestParams params = new RequestParams();
            params.put("user_id", FendatroApp.getUserLoginId());
            params.put("token", FendatroApp.getUserToken());
            // The order id, when given, takes priority over the user id as the complaint target.
            params.put("it_byid", AbStrUtil.isEmpty(orderId) ? userId : orderId);
            params.put("it_content", input);
            HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_COMPLAIN_USER), params,
                    new FendatroHttpResponseHandler(this, true, true) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            ResultOnlyBean bean = FendatroParse.getParseObjectBean(
                                    responseBody, ResultOnlyBean.class);
                            if (bean != null) {
                                if (bean.isSuccess()) {
                                    FendatroCustomDialog dialog = new FendatroCustomDialog(
                                            ComplainUserActivity.this);
                                    dialog.setTitleText("温馨提示")
                                            .setMessageText("感谢您的反馈\n我们的客服会在第一时间联系您")
                                            .setPositiveButton("确认",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        }
                                                    });
                                    // The dialog cannot be cancelled, so the screen closes only
                                    // through the confirm button, which reports RESULT_OK to the
                                    // caller.
                                    dialog.setCancelable(false);
                                    dialog.show();
                                } else {
                                    // A server refusal shows the bean's coded message; a reply
                                    // that cannot be parsed falls through to the generic failure
                                    // toast below.
                                    bean.showMessageWithCode();
                                }
                            } else {
                                showToast("提交失败");
                            }
                        }
                    });
        }
    }
}
