/*
 * Closes the WeChat login success screen for both choices; completing the profile also opens
 * FendatroIdentificationActivity, which is started after finish() is called.
 */
package com.fendatro.guide.application.login;

import android.content.Intent;
import android.view.View;

import com.fendatro.base.identification.FendatroIdentificationActivity;
import com.fendatro.base.login.OpenLoginSuccessBaseActivity;

public class OpenLoginSuccessActivity extends OpenLoginSuccessBaseActivity implements View.OnClickListener {

	/*** 开启主页面,继承自父类的方法*/
	@Override
	protected void startMainScreen() {
		finish();
	}

	/*** 进行资料完善,继承自父类的方法*/
	@Override
	protected void doCompleteInfo() {
		// 跳转到认证页面
		finish();
		startActivity(new Intent(this, FendatroIdentificationActivity.class));
	}
}
