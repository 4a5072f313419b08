/*
 * Lets the user edit one text value that arrives under INTENT_KEY_INPUT_VALUE. Pressing save
 * returns the edited text under the same key with RESULT_OK and closes the screen.
 */
package com.fendatro.guide.application.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

public class UpdateServiceContentActivity extends BaseActivity {
	/**
	 * Used both to read the starting value and to return the edited one, so the caller reads its
	 * result with the key it sent.
	 */
	public static final String INTENT_KEY_INPUT_VALUE = "UpdateServiceContentActivity.INTENT_KEY_INPUT_VALUE";

	private EditText inputEditText;
	private String value;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_add_info_input);

		// The title and save button are set up in loadXml, right after the layout is set, rather
		// than in setViewData.
		initTitle(R.string.edit);
		setRightTitleBtn(R.string.save, R.color.text_white,
				R.color.transparent, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finishInput();
					}
				});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			value = getIntent().getStringExtra(INTENT_KEY_INPUT_VALUE);
		}
	}

	@Override
	public void initView() {
		inputEditText = (EditText) findViewById(R.id.add_info_input_activity_input_et);
	}

	@Override
	public void setViewData() {
		inputEditText.setText(AbStrUtil.stringNotNull(value));
	}

	private void finishInput() {
		Intent intent = new Intent();
		// The text is returned as typed, including when it is empty or unchanged; no validation
		// happens here.
		intent.putExtra(INTENT_KEY_INPUT_VALUE, inputEditText.getText()
				.toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
