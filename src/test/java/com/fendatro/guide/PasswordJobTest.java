/*
 * Covers resetting a forgotten password through an SMS code that is read back from the stub
 * server, and changing the password in settings while logged in. Each test creates the guide
 * first, then walks the screens by launching each started intent by hand; returnResult hands a
 * finished screen's result back to the screen that started it. Results are checked against the
 * stub server's raw login answer, where these tests read code 1102 as a refused password and 1000
 * as an accepted one.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fendatro.base.login.MsgCodeInputBaseActivity;
import com.fendatro.base.setting.ChangePasswordActivity;
import com.fendatro.guide.application.login.ForgetPasswordActivity;
import com.fendatro.guide.application.login.LoginActivity;
import com.fendatro.guide.application.login.LoginHomeActivity;
import com.fendatro.guide.application.login.ResetPasswordActivity;
import com.fendatro.guide.application.setting.SettingActivity;
import com.fendatro.stubserver.FendatroStubServer;

import org.junit.Test;

/** Job 4: a forgotten password reset by SMS code; the password changed while logged in. */
public class PasswordJobTest extends AppTestBase {

	private static final String MOBILE = "13800000041";
	/**
	 * The mobile number with the 86 country prefix, the form used to look up the SMS code and to
	 * post logins.
	 */
	private static final String PHONE = "86" + MOBILE;
	private static final String NEW_PASSWORD = "fresh-456";

	@Test
	public void forgottenPasswordIsResetBySmsCode() {
		newGuide(MOBILE);
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_activity_forget_password);
		ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, waitForStarted(login, ForgetPasswordActivity.class));
		type(forget, R.id.forget_password_activity_phone_et, MOBILE);
		click(forget, R.id.forget_password_activity_next_btn);
		// The code screen is opened from the started intent and filled with the code the stub
		// server sent to PHONE.
		enterSmsCode(forget, waitForStarted(forget, MsgCodeInputBaseActivity.class), PHONE);

		Intent resetScreen = waitForStarted(forget, ResetPasswordActivity.class);
		ResetPasswordActivity reset = launch(ResetPasswordActivity.class, resetScreen);
		type(reset, R.id.reset_password_activity_password_et, NEW_PASSWORD);
		type(reset, R.id.reset_password_activity_password_again_et, NEW_PASSWORD);
		click(reset, R.id.reset_password_activity_commit_button);
		waitForToast("重置密码成功");
		assertTrue(reset.isFinishing());
		// Once the reset screen's result is handed back, the forget screen must finish as well.
		returnResult(forget, resetScreen, reset);
		assertTrue(forget.isFinishing());

		assertTrue("the old password is refused", loginAnswer(PASSWORD).contains("\"code\":1102"));
		loginThroughApp(MOBILE, NEW_PASSWORD);
		assertTrue(FendatroApp.isLogin());
	}

	@Test
	public void passwordChangedInSettingsThenLoginAgain() {
		newGuide(MOBILE);
		loginThroughApp(MOBILE, PASSWORD);
		// Starts left over from the login are cleared, so the next-started check at the end sees
		// only the start caused by the password change.
		shadowOf(app()).clearNextStartedActivities();
		SettingActivity settings = launch(SettingActivity.class);
		click(settings, R.id.setting_activity_change_password_layout);
		Intent changeScreen = waitForStarted(settings, ChangePasswordActivity.class);
		ChangePasswordActivity change = launch(ChangePasswordActivity.class, changeScreen);
		assertEquals("导游0041", ((TextView) change.findViewById(R.id.change_password_activity_account_tv)).getText().toString());

		changePassword(change, PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
		waitForToast("密码修改成功,请重新登陆！");
		assertTrue(change.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		returnResult(settings, changeScreen, change);
		// the guide is sent to the login home, logged out
		assertFalse(FendatroApp.isLogin());
		// The only screen started after the change must be the login home.
		assertEquals(LoginHomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		assertTrue("the old password is refused", loginAnswer(PASSWORD).contains("\"code\":1102"));
		loginThroughApp(MOBILE, NEW_PASSWORD);
	}

	@Test
	public void resetRefusesUnknownPhoneWrongCodeAndUnequalPasswords() {
		newGuide(MOBILE);
		ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class);
		type(forget, R.id.forget_password_activity_phone_et, "13800000049");
		click(forget, R.id.forget_password_activity_next_btn);
		// An unregistered number gets this toast, and no code screen is started.
		waitForToast("该手机号尚未注册");
		assertNull(shadowOf(forget).getNextStartedActivity());

		type(forget, R.id.forget_password_activity_phone_et, MOBILE);
		click(forget, R.id.forget_password_activity_next_btn);
		Intent codeScreen = waitForStarted(forget, MsgCodeInputBaseActivity.class);
		MsgCodeInputBaseActivity input = launch(MsgCodeInputBaseActivity.class, codeScreen);
		String code = FendatroStubServer.lastSmsCode(PHONE);
		// A wrong code is made by changing the first digit: 9 becomes 0 and any other digit
		// becomes 9, so "4821" is typed as "9821" and "9123" as "0123", which always differs from
		// the real code.
		type(input, R.id.msg_code_input_activity_msg_code_et, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
		click(input, R.id.msg_code_input_activity_next_btn);
		waitForToast("验证码错误");
		assertFalse(input.isFinishing());
		// The right code is then entered on the same code screen, which stayed open.
		enterSmsCode(forget, codeScreen, PHONE);

		ResetPasswordActivity reset = launch(ResetPasswordActivity.class, waitForStarted(forget, ResetPasswordActivity.class));
		type(reset, R.id.reset_password_activity_password_et, NEW_PASSWORD);
		// Appending a 7 makes the two entries differ; the warning toast is checked at once, the
		// screen stays open, and the old password still logs in.
		type(reset, R.id.reset_password_activity_password_again_et, NEW_PASSWORD + "7");
		click(reset, R.id.reset_password_activity_commit_button);
		assertEquals(reset.getString(R.string.reset_password_activity_input_not_same_warning), lastToast());
		assertFalse(reset.isFinishing());
		assertTrue("the password stays", loginAnswer(PASSWORD).contains("\"code\":1000"));
	}

	@Test
	public void changeRefusesWrongOldPasswordAndUnchangedPassword() {
		newGuide(MOBILE);
		loginThroughApp(MOBILE, PASSWORD);
		ChangePasswordActivity change = launch(ChangePasswordActivity.class);
		// Entering the same old and new password is refused with a warning that is checked right
		// after the click, with no wait.
		changePassword(change, PASSWORD, PASSWORD, PASSWORD);
		assertEquals(change.getString(R.string.reset_password_activity_input_old_equal_new_warning), lastToast());

		// A wrong old password gets the server's refusal toast; the guide stays logged in, and the
		// old password still works.
		changePassword(change, "not-my-pass", NEW_PASSWORD, NEW_PASSWORD);
		waitForToast("原密码错误");
		assertFalse(change.isFinishing());
		assertTrue("still logged in", FendatroApp.isLogin());
		assertTrue("the password stays", loginAnswer(PASSWORD).contains("\"code\":1000"));
	}

	/**
	 * The three fields are filled in order (old, new, new again) before the commit button is
	 * clicked.
	 */
	private static void changePassword(ChangePasswordActivity change, String old, String password, String again) {
		type(change, R.id.change_password_activity_old_password_et, old);
		type(change, R.id.change_password_activity_password_et, password);
		type(change, R.id.change_password_activity_password_again_et, again);
		click(change, R.id.change_password_activity_commit_button);
	}

	/**
	 * Posts a plain login to the stub server, bypassing the app, and returns the raw answer for
	 * the code checks.
	 */
	private static String loginAnswer(String password) {
		return post("/users/login", "user_account", PHONE, "user_password", password);
	}
}
