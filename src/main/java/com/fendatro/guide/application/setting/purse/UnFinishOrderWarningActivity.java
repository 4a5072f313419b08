/*
 * Warning screen about unfinished orders that reports the user's choice to its caller. OnClickGo
 * sets RESULT_OK before finishing. OnClickBack finishes without setting a result, which a caller
 * using startActivityForResult receives as RESULT_CANCELED.
 */
package com.fendatro.guide.application.setting.purse;

import android.os.Bundle;
import android.view.View;

import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

public class UnFinishOrderWarningActivity extends BaseActivity {

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_unfinish_order_warning);
	}

	@Override
	protected int requestStatusbarColorId() {
		return R.color.bg_full_screen_color;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void setViewData() {

	}

	public void OnClickGo(View v) {
		setResult(RESULT_OK);
		finish();
	}

	public void OnClickBack(View v) {
		finish();
	}
}
