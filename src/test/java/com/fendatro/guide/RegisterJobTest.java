/*
 * Drives guide sign-up through the real screens against the stub server and then checks what the
 * server stored. The full path is: the home screen's register button, then RegisterActivity, then
 * the code input screen, then RegisterInfoActivity. The profile screen's result is fed back to
 * RegisterActivity so both screens close. sendAndEnterCode and fillProfile are shared by the tests
 * and always use MOBILE. A test that needs the number to be taken registers it with newAccount
 * before the step that would hit the server.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.login.MsgCodeInputBaseActivity;
import com.fendatro.guide.application.login.LoginHomeActivity;
import com.fendatro.guide.application.login.RegisterActivity;
import com.fendatro.guide.application.login.RegisterInfoActivity;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.stubserver.FendatroStubServer;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 2: register a guide account with phone, SMS code, password and profile. */
public class RegisterJobTest extends AppTestBase {

	private static final String MOBILE = "13800000021";
	/**
	 * The stub server keeps SMS codes under this prefixed form, and the profile screen shows it
	 * with a plus sign, for example "+8613800000021".
	 */
	private static final String PHONE = "86" + MOBILE;

	@Test
	public void registersWithPhoneCodePasswordAndProfileThenOffersTheApplication() throws Exception {
		LoginHomeActivity home = launch(LoginHomeActivity.class);
		click(home, R.id.login_home_activity_register_btn);
		// The intent the register button actually started is launched, so the screen sees the
		// extras the home screen put in it.
		RegisterActivity register = launch(RegisterActivity.class, waitForStarted(home, RegisterActivity.class));
		Intent infoScreen = sendAndEnterCode(register);
		RegisterInfoActivity info = launch(RegisterInfoActivity.class, infoScreen);
		assertEquals("+" + PHONE, ((TextView) info.findViewById(R.id.register_info_activity_phone_tv)).getText().toString());

		fillProfile(info, "山田花子", "hanako@example.com", PASSWORD, PASSWORD);
		click(info, R.id.register_info_activity_next_btn);
		// A server answer, so the test waits for the toast instead of reading lastToast at once.
		waitForToast("注册成功");
		assertTrue(info.isFinishing());
		// Success ends the profile screen with RESULT_OK and starts a view intent for the apply
		// address, checked next.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		Intent apply = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apply.getAction());
		assertEquals(FendatroUrl.URL_APPLY_TOBE_FENDATRO, apply.getDataString());
		// Passing the profile screen's result back for the intent it was started with is what
		// makes RegisterActivity finish.
		returnResult(register, infoScreen, info);
		assertTrue(register.isFinishing());
		assertEquals("the next login offers the phone", MOBILE, app().getFendatroSharef().getLoginPhoneNum());

		// the server holds the account with its password and profile
		String[] session = serverLogin(MOBILE);
		// serverLogin's first element is used as the user id and its second as the token.
		String user = post("/users/getUser", "user_id", session[0], "token", session[1]);
		assertEquals("山田花子", jsonString(user, "user_name"));
		assertEquals("hanako@example.com", jsonString(user, "user_email"));
		// The expected value matches the gender picked in fillProfile.
		assertEquals("1", jsonString(user, "user_gender"));
		assertFalse("avatar uploaded", jsonString(user, "user_avatar").isEmpty());
	}

	@Test
	public void phoneAndCodeRefusals() {
		// The number is registered in advance so the third send attempt gets the server's
		// already-registered refusal.
		newAccount("13800000022");
		RegisterActivity register = launch(RegisterActivity.class);
		click(register, R.id.register_activity_send_msg_code_btn);
		// The empty-phone and short-number refusals are checked with lastToast right after the
		// click, so they come before any request.
		assertEquals("请填写手机号", lastToast());
		type(register, R.id.register_activity_phone_et, "12345");
		click(register, R.id.register_activity_send_msg_code_btn);
		assertEquals("请填写正确的手机号", lastToast());
		type(register, R.id.register_activity_phone_et, "13800000022");
		click(register, R.id.register_activity_send_msg_code_btn);
		waitForToast("该手机号已注册");
		assertNull(shadowOf(register).getNextStartedActivity());

		type(register, R.id.register_activity_phone_et, MOBILE);
		click(register, R.id.register_activity_send_msg_code_btn);
		MsgCodeInputBaseActivity input = launch(MsgCodeInputBaseActivity.class,
				waitForStarted(register, MsgCodeInputBaseActivity.class));
		String code = FendatroStubServer.lastSmsCode(PHONE);
		// Only the first digit is changed, so the code is always wrong: "4321" becomes "9321" and
		// "9321" becomes "0321".
		String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
		type(input, R.id.msg_code_input_activity_msg_code_et, wrong);
		click(input, R.id.msg_code_input_activity_next_btn);
		waitForToast("验证码错误");
		// A wrong code leaves the code screen open for another try.
		assertFalse(input.isFinishing());
	}

	@Test
	public void profileRefusalsAndPhoneTakenMeanwhile() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class);
		RegisterInfoActivity info = launch(RegisterInfoActivity.class, sendAndEnterCode(register));
		click(info, R.id.register_info_activity_next_btn);
		// With nothing filled in, the missing avatar is the first thing refused.
		assertEquals("请上传您的头像", lastToast());

		// The two passwords differ only by a trailing "x", so the mismatch warning is reached.
		fillProfile(info, "山田花子", "hanako@example.com", PASSWORD, PASSWORD + "x");
		click(info, R.id.register_info_activity_next_btn);
		assertEquals(info.getString(R.string.reset_password_activity_input_not_same_warning), lastToast());
		// Five matching characters pass the equality check but get the length warning.
		type(info, R.id.set_password_activity_password_et, "12345");
		type(info, R.id.set_password_activity_password_again_et, "12345");
		click(info, R.id.register_info_activity_next_btn);
		assertEquals(info.getString(R.string.reset_password_activity_input_length_lack_warning), lastToast());

		// someone registers the phone before the profile is sent: the server refuses
		newAccount(MOBILE);
		type(info, R.id.set_password_activity_password_et, PASSWORD);
		type(info, R.id.set_password_activity_password_again_et, PASSWORD);
		click(info, R.id.register_info_activity_next_btn);
		waitForToast("该手机号已注册");
		assertFalse(info.isFinishing());
	}

	/** Types the phone, sends for a code, passes the code screen; returns the profile screen's intent. */
	private static Intent sendAndEnterCode(RegisterActivity register) {
		type(register, R.id.register_activity_phone_et, MOBILE);
		click(register, R.id.register_activity_send_msg_code_btn);
		Intent codeScreen = waitForStarted(register, MsgCodeInputBaseActivity.class);
		// Confirms the server issued a code before enterSmsCode is used to get past the code
		// screen.
		assertNotNull("the server sent a code", FendatroStubServer.lastSmsCode(PHONE));
		enterSmsCode(register, codeScreen, PHONE);
		return waitForStarted(register, RegisterInfoActivity.class);
	}

	private static void fillProfile(RegisterInfoActivity info, String name, String email, String password, String again)
			throws Exception {
		click(info, R.id.register_info_activity_header_iv);
		pickPictureFromAlbum(info, "face.jpg");
		final RegisterInfoActivity screen = info;
		// The upload is treated as done once no FendatroLoadDialog fragment is showing. A null
		// fragment list counts as empty, so the wait ends.
		waitUntil("the avatar upload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
				for (Fragment f : shown == null ? Collections.<Fragment> emptyList() : shown) {
					if (f instanceof FendatroLoadDialog && ((FendatroLoadDialog) f).isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
		type(info, R.id.register_info_activity_first_name_et, name);
		click(info, R.id.register_info_activity_sex_tv);
		// The first test expects the server to hold gender "1" after this choice.
		chooseInDialog("男");
		type(info, R.id.register_info_activity_email_et, email);
		type(info, R.id.set_password_activity_password_et, password);
		type(info, R.id.set_password_activity_password_again_et, again);
	}
}
