/*
 * After the phone code step, opens the reset-password screen with the full phone number and the
 * code token, and waits for its result.
 */
package com.fendatro.guide.application.login;

import android.content.Intent;

import com.fendatro.base.login.ForgetPasswordBaseActivity;

public class ForgetPasswordActivity extends ForgetPasswordBaseActivity {

	@Override
	protected void startToResetPassword(String msMsgToken) {
		Intent intent = new Intent(this, ResetPasswordActivity.class);
		// The full number is the stored header joined with the typed digits, for example "+86" and
		// "13800000000".
		intent.putExtra("ResetPasswordActivity.INTENT_KEY_PHONE_NUM", phoneHeader + phoneEditText.getText().toString());
		intent.putExtra("ResetPasswordActivity.INTENT_KEY_MSG_CODE_TOKEN", msMsgToken);
		// Request code 11 tags the reset screen's result when it comes back to this activity.
		startActivityForResult(intent, 11);
	}
}
