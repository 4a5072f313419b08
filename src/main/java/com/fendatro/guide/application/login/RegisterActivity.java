/*
 * Sends the user on from registration. startLoginScreen opens LoginActivity, reports RESULT_OK and
 * closes; startRegisterInfo fills the inherited userInfoBean with the phone, as the header plus
 * the number, and passes it to RegisterInfoActivity for a result.
 */
package com.fendatro.guide.application.login;

import android.content.Intent;
import android.view.View;

import com.fendatro.base.login.RegisterBaseActivity;

public class RegisterActivity extends RegisterBaseActivity implements View.OnClickListener {
	/**
	 * 注册后跳转到登录界面
	 */
	@Override
	protected void startLoginScreen() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 注册后跳转到填写用户信息界面
	 */
	@Override
	protected void startRegisterInfo() {
		Intent intent = new Intent(this, RegisterInfoActivity.class);
		userInfoBean.setUser_phone(phoneHeader + phoneEditText.getText().toString());
		userInfoBean.setPhoneHeader(phoneHeader);
		userInfoBean.setPhoneNum(phoneEditText.getText().toString());
		intent.putExtra("SetPasswordActivity.INTENT_KEY_USER_INFO_BEAN", userInfoBean);
		startActivityForResult(intent, 12);
	}

}
