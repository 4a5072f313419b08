/*
 * Edits the user's real name in one of two modes chosen by the caller. In combined mode a single
 * full-name field is shown, and its text is only handed back to the caller as
 * INTENT_RESULT_KEY_FULL_NAME, with no network call. Otherwise UploadRealNameView collects and
 * validates the name and posts it. On a successful response the app-wide user info gets the new
 * name and the screen closes with RESULT_OK. isEditable is applied to both inputs, but the confirm
 * button's listener is set either way.
 */
package com.fendatro.base.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.UploadRealNameView;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * 设置真实姓名（可合并名字和姓）
 */
public class UpdateNameActivity extends FendatroBaseActivity {

	/**
	 * Intent key 是否合并为全名
	 */
	public static final String INTENT_KEY_IS_FIRST_LAST_COMBINE = "UpdateNameActivity.INTENT_KEY_IS_FIRST_LAST_COMBINE";

	/**
	 * Intent key 全名
	 */
	public static final String INTENT_KEY_FULL_NAME = "UpdateNameActivity.INTENT_KEY_FULL_NAME";
	/**
	 * Intent key 是否可编辑
	 */
	public static final String INTENT_KEY_IS_EDITABLE = "UpdateNameActivity.INTENT_KEY_IS_EDITABLE";

	/**
	 * 结果返回的全名
	 */
	public final static String INTENT_RESULT_KEY_FULL_NAME = "UpdateNameActivity.INTENT_RESULT_KEY_FULL_NAME";

	private UploadRealNameView nameView;
	private EditText fullNameEditText;
	private Button confirmButton;

	private LinearLayout fullNameLayout;
	/**
	 * Defaults to the separate-field mode when the caller passes no flag.
	 */
	private boolean isCombine = false;
	/**
	 * Prefills only the single-line field; nameView never receives it.
	 */
	private String fullName;
	private boolean isEditable = true;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_update_name);
		initTitle("真实姓名");
		getContainer().setBackgroundColor(getResources().getColor(R.color.bg_main_color));
	}

	@Override
	protected boolean isContentSliding() {
		return false;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (null != getIntent()) {
			isCombine = getIntent().getBooleanExtra(INTENT_KEY_IS_FIRST_LAST_COMBINE, false);
			fullName = getIntent().getStringExtra(INTENT_KEY_FULL_NAME);
			isEditable = getIntent().getBooleanExtra(INTENT_KEY_IS_EDITABLE, true);
		}
	}

	@Override
	public void initView() {
		fullNameLayout = ((LinearLayout) findViewById(R.id.update_name_activity_single_line_layout));
		fullNameEditText = ((EditText) findViewById(R.id.update_name_activity_full_name_et));
		nameView = ((UploadRealNameView) findViewById(R.id.update_name_activity_real_name_view));
		confirmButton = ((Button) findViewById(R.id.update_name_activity_confirm_btn));
	}

	@Override
	public void onBackPressed() {
		// 全名输入时，返回也带回已填写的全名
		if (isCombine) {
			String fullnameStr = fullNameEditText.getText().toString();
			// With empty text no result is set, so the caller gets Android's default
			// RESULT_CANCELED; separate-field mode never sets a result on back.
			if (!AbStrUtil.isEmpty(fullnameStr)) {
				Intent intent = new Intent().putExtra(UpdateNameActivity.INTENT_RESULT_KEY_FULL_NAME, fullnameStr);
				setResult(RESULT_OK, intent);
			}
		}
		finish();
	}

	@Override
	public void setViewData() {
		if (isCombine) {
			fullNameLayout.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.GONE);
		} else {
			fullNameLayout.setVisibility(View.GONE);
			nameView.setVisibility(View.VISIBLE);
		}

		fullNameEditText.setEnabled(isEditable);
		nameView.setEditable(isEditable);

		fullNameEditText.setText(fullName);
		// Reads the length from the field, not from fullName, because fullName may be null;
		// setText(null) leaves empty text, giving length 0.
		fullNameEditText.setSelection(fullNameEditText.getText().length());
		nameView.setTitleVisible(false);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Combined mode only checks for non-empty text; the early return keeps the screen
				// open so the user can fill it in.
				if (isCombine) {
					String fullnameStr = fullNameEditText.getText().toString();
					if (AbStrUtil.isEmpty(fullnameStr)) {
						showToast("请填写您的姓名");
						return;
					} else {
						setResult(RESULT_OK, new Intent().putExtra(INTENT_RESULT_KEY_FULL_NAME, fullnameStr));
					}
					finish();
				} else {
					// Posting happens only after nameView accepts its input; the outcome arrives
					// in handler.
					if (nameView.validate()) {
						nameView.postUserName(handler);
					}
				}

			}
		});
	}

	FendatroHttpResponseHandler handler = new FendatroHttpResponseHandler(this, true, true) {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			super.onSuccess(statusCode, headers, responseBody);
			ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody,
					ResultOnlyBean.class);
			// There are three outcomes: a parsed failure shows the server's message and stays
			// open, a parsed success stores the name and closes, and an unparseable body shows a
			// generic toast and stays open.
			if ((baseBean != null) && (!baseBean.isSuccess())) {
				baseBean.showMessageWithCode();
				return;
			}

			if (baseBean != null) {
				// The name is read from nameView when the response arrives, not when the request
				// was sent.
				FendatroBaseApp.getUserInfoBean().setUser_name(nameView.getFullName());
				// RESULT_OK carries no extras here, unlike combined mode, so the caller must read
				// the name from the user info bean.
				UpdateNameActivity.this.setResult(RESULT_OK);
				finish();
				return;
			}

			showToast("数据异常，请重试");
		}

	};

}
