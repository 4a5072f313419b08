/*
 * Edits one free-text guide setting chosen by an int extra: a note (1), a priority-accept text (2)
 * or a refuse text (3), with the current text passed in as a string extra. initData reads both
 * extras and sets the title and the character limit. initView wires a watcher that caps the input
 * and keeps the count label current. setViewData fills the heading, hint and text, or closes the
 * screen when the type extra is missing. Confirm posts the text to the endpoint for that type and,
 * on success, returns the type and text to the caller with RESULT_OK.
 */
package com.fendatro.guide.application.setting.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

public class MySerTypeSettingActivity extends BaseActivity {

	public static final String INTENT_KEY_SER_TYPE = "MySerTypeSettingActivity.INTENT_KEY_SER_TYPE";

	public static final int SER_TYPE_NOTE = 1;//备注

	public static final int SER_TYPE_PRIOR = 2;//优先接单

	public static final int SER_TYPE_DISACCEPT = 3;//不接单

	private TextView serTextView;

	private TextView tv_count;
	
	private EditText serEditText;

	private Button confirmButton;

	private int serType = 0;
	private String serText;
	/**
	 * Character limit for both the edit box and the counter; initData sets it to 500 for notes and
	 * to 128 for the two other types.
	 */
	private static int MAX_COUNT = 128;
	public static final String INTENT_KEY_SER_TXT = "MySerTypeSettingActivity.INTENT_KEY_SER_TXT";

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_my_ser_type_setting);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			// A missing type extra gives 0, which setViewData treats as an error and closes the
			// screen.
			serType = getIntent().getIntExtra(INTENT_KEY_SER_TYPE, 0);
			serText = getIntent().getStringExtra(INTENT_KEY_SER_TXT);
		}
		int titleResId = 0;
		if (serType == SER_TYPE_NOTE) {
			MAX_COUNT = 500;
			titleResId = R.string.my_service_activity_note;
		} else if (serType == SER_TYPE_PRIOR) {
			MAX_COUNT = 128;
			titleResId = R.string.my_service_activity_prior_ser;
		} else if (serType == SER_TYPE_DISACCEPT) {
			MAX_COUNT = 128;
			titleResId = R.string.my_service_activity_not_ser ;
		}
		initTitle(titleResId);
	}

	@Override
	public void initView() {
		serTextView = (TextView) findView(R.id.my_ser_type_setting_activity_tv);
		serEditText = (EditText) findView(R.id.my_ser_type_setting_activity_et);
		serEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Editable editable = serEditText.getText();
				int len = editable.length();

				// Over-long input is cut back to the limit. For example, a paste that yields 140
				// characters under a limit of 128 keeps the first 128, and the cursor returns to
				// its old end clamped to the new length, here 128. setText re-enters this watcher,
				// but the second pass sees 128 and only refreshes the count.
				if (len > MAX_COUNT) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, MAX_COUNT);
					serEditText.setText(newStr);
					editable = serEditText.getText();

					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					refreshCount(newLen);
				} else {
					refreshCount(len);
				}
			}

		});
		// Bound after the watcher is added; the watcher only reaches it once the text changes,
		// which first happens in setViewData.
		tv_count = (TextView) findView(R.id.my_ser_type_setting_activity_count_tips_tv);
		confirmButton = (Button) findView(R.id.my_ser_type_setting_activity_confirm_btn);
	}

	@Override
	public void setViewData() {
		if (serType == 0) {
			showToast("数据出错！");
			finish();
			return;
		}
		if (serType == SER_TYPE_NOTE) {
			serTextView.setText(getString(R.string.my_service_activity_note)+ getString(R.string.my_service_activity_ser_modify_txt));
			serEditText.setHint(R.string.my_service_activity_note_hint);
		} else if (serType == SER_TYPE_PRIOR) {
			serTextView.setText(getString(R.string.my_service_activity_prior_ser)+ getString(R.string.my_service_activity_ser_modify_txt));
			serEditText.setHint(R.string.my_service_activity_prior_ser_note);
		} else if (serType == SER_TYPE_DISACCEPT) {
			serTextView.setText(getString(R.string.my_service_activity_not_ser)+ getString(R.string.my_service_activity_ser_modify_txt));
			serEditText.setHint(R.string.my_service_activity_not_ser_note);
		}
		// Setting the initial text fires the watcher, which fills in the counter. The cursor goes
		// to the end of the text, or to 0 when there is no text.
		serEditText.setText(serText);
		serEditText.setSelection(AbStrUtil.isEmpty(serText)?0:serEditText.getText().length());
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAcceptRefuse();
			}
		});
	}
	
	/**
	 * Shows the current and maximum length, for example 42/128.
	 */
	private void refreshCount(int curCount) {
		tv_count.setText(String.format("%d/%d", curCount, MAX_COUNT));
	}
	
	private void setAcceptRefuse(){
		final String text= serEditText.getText().toString();
		// Unchanged text closes the screen without a request and without a result. A null serText
		// never equals the entered string, so in that case the text is always sent.
		if(text.equals(serText)){
			finish();
			return;
		}
		String url;
		RequestParams params;
		if(serType==SER_TYPE_NOTE){
			url=FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SET_NOTE);
			params = FendatroParams.setGuideNoteParams(text);
		}else if(serType==SER_TYPE_PRIOR){
			url=FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SET_ACCEPT);
			params = FendatroParams.setGuideAcceptParams(text);
		}else{
			url=FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SET_REFUSE);
			params = FendatroParams.setGuideRefuseParams(text);
		}
		HttpManager.post(this, url,params, new FendatroHttpResponseHandler(this, true, true) {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				// Only a successful reply returns the new text. A failure shows the server message
				// with its code and a null parse shows a retry toast, and both keep the screen
				// open.
				if (resultOnlyBean != null) {
					if (resultOnlyBean.isSuccess()) {
						Intent intent=new Intent();
						intent.putExtra(INTENT_KEY_SER_TYPE, serType);
						intent.putExtra(INTENT_KEY_SER_TXT, text);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						resultOnlyBean.showMessageWithCode();
					}
				} else {
					showToast("数据解析失败，请重试");
				}
			}
		});
	}
}
