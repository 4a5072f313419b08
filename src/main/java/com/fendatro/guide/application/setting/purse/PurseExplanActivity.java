/*
 * Static explanation screen opened from the wallet detail's help link. It uses a plain content
 * view with a full-screen status bar colour, and both of its handlers just close it.
 */
package com.fendatro.guide.application.setting.purse;

import android.os.Bundle;
import android.view.View;

import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

public class PurseExplanActivity extends BaseActivity {

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_purse_explan);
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
		finish();
	}

	public void OnClickBack(View v) {
		finish();
	}
}
