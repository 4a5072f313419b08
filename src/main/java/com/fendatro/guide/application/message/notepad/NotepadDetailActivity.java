/*
 * A full-screen editor for a note's free-text detail. NotepadEditActivity opens it with the
 * current text under INTENT_KEY_NOTE_DETAIL. It returns the trimmed text under the same key with
 * RESULT_OK. Back and the title logo ask for confirmation and close without a result, so the
 * caller keeps its old text.
 */
package com.fendatro.guide.application.message.notepad;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

public class NotepadDetailActivity extends BaseActivity {

	/**
	 * The same key carries the input text and the returned result.
	 */
	public static final String INTENT_KEY_NOTE_DETAIL = "NotepadDetailActivity.INTENT_KEY_NOTE_DETAIL";

	private EditText et_detail;
	
	private String dm_detail;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_chat_note_detail);
		initTitle("编辑记事本");
		
		// The logo goes through onBackPressed, so both ways out ask for confirmation.
		getAbTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		setRightTitleBtn("完成", R.color.white, 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hideSoftInputView();
				Intent data = new Intent();
				// The text is trimmed and may be empty, in which case the caller's detail becomes
				// empty too.
				data.putExtra(INTENT_KEY_NOTE_DETAIL, et_detail.getText().toString().trim());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});

	}
	

	protected boolean isContentSliding() {
		return false;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			dm_detail = getIntent().getStringExtra(INTENT_KEY_NOTE_DETAIL);
		}
	}

	@Override
	public void initView() {
		et_detail = findView(R.id.activity_chat_note_detail_et);
	}
	@Override
	public void setViewData() {
		et_detail.setText(dm_detail);
		// Puts the caret after the prefilled text. A null or empty detail uses 0, which avoids
		// calling length() on null.
		et_detail.setSelection(AbStrUtil.isEmpty(dm_detail) ? 0 : dm_detail.length());
	}

	/**
	 * Back never closes the screen directly. 确定 finishes without setResult, so the caller's
	 * RESULT_OK check skips it.
	 */
	public void onBackPressed() {
		new FendatroCustomDialog(this).setMessageText("是否退出编辑？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							// Takes no action, so the editor stays open.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						}).show();
	}
	
	@Override
	protected void onDestroy() {
		// Hides the keyboard before teardown, so it does not stay on screen over the previous
		// activity.
		hideSoftInputView();
		super.onDestroy();
	}
}
