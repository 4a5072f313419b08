/*
 * Tests phone-and-password login and logout of the guide app in Robolectric against the stub
 * server. Login is driven through LoginHomeActivity and LoginActivity by typing into their fields
 * and clicking buttons. Each outcome is read from toasts, FendatroApp's session state, finishing
 * activities and the started intents. Logout is confirmed through the app's own dialog, then
 * checked both in the app and on the server with the old token. shownCustomDialog picks the app's
 * confirm dialog out of all shown dialogs.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.login.LoginActivity;
import com.fendatro.guide.application.login.LoginHomeActivity;
import com.fendatro.guide.application.setting.SettingActivity;
import com.fendatro.guide.constants.FendatroUrl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Job 3: log in with phone and password; log out from the settings. */
public class LoginJobTest extends AppTestBase {

	/**
	 * Every test registers this one number (or leaves it unregistered), so each relies on a fresh
	 * stub server.
	 */
	private static final String MOBILE = "13800000031";

	@Test
	public void wrongPasswordIsRefusedThenGuideLogsInToMainScreen() {
		String userId = newGuide(MOBILE);
		LoginHomeActivity home = launch(LoginHomeActivity.class);
		click(home, R.id.login_home_activity_login_btn);
		LoginActivity login = launch(LoginActivity.class, waitForStarted(home, LoginActivity.class));

		type(login, R.id.login_activity_phone_et, MOBILE);
		type(login, R.id.login_activity_password, "wrong-pass");
		click(login, R.id.login_activity_login_btn);
		// A wrong password must leave the app logged out and the login screen open, so the guide
		// can retry on the same screen.
		waitForToast("密码错误");
		assertFalse(FendatroApp.isLogin());
		assertFalse(login.isFinishing());

		type(login, R.id.login_activity_password, PASSWORD);
		click(login, R.id.login_activity_login_btn);
		// A correct password starts the main screen; the session holds the guide's id and the area
		// set at registration.
		Intent main = waitForStarted(login, FendatroGuideActivity.class);
		assertTrue(FendatroApp.isLogin());
		assertEquals(userId, FendatroApp.getUserLoginId());
		assertEquals(AREA_TOKYO, FendatroApp.getUserInfoBean().getUser_area());
		assertTrue(login.isFinishing());
		// Both login screens must finish, or the back button would return to them from the main
		// screen.
		assertTrue("the login home closes on the login event", home.isFinishing());
		FendatroGuideActivity screen = launch(FendatroGuideActivity.class, main);
		assertFalse(screen.isFinishing());
		// the phone is remembered for the next login
		assertEquals(MOBILE, app().getFendatroSharef().getLoginPhoneNum());
	}

	@Test
	public void logoutFromSettingsEndsTheSessionAndReturnsToLoginHome() {
		String userId = newGuide(MOBILE);
		loginThroughApp(MOBILE, PASSWORD);
		String token = FendatroApp.getUserToken();
		// Starts queued by loginThroughApp are cleared, so the next started activity read after
		// logout is the one that logout itself started.
		shadowOf(app()).clearNextStartedActivities();

		SettingActivity settings = launch(SettingActivity.class);
		click(settings, R.id.setting_activity_logout_layout);
		Dialog confirm = shownCustomDialog();
		assertEquals("确定退出登录吗？", ((TextView) confirm.findViewById(R.id.custom_dialog_content_tv)).getText().toString());
		// The OK button of the app's custom dialog confirms the logout.
		confirm.findViewById(R.id.btn_dialog_ok).performClick();

		waitUntil("logout", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !FendatroApp.isLogin();
			}
		});
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(LoginHomeActivity.class.getName(), next.getComponent().getClassName());
		assertNull(FendatroApp.getUserInfoBean());
		// the server dropped the session's token
		assertTrue(post("/users/checkToken", "user_id", userId, "token", token).contains("\"code\":1004"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndUnknownAccount() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_activity_login_btn);
		// With both fields empty, the account warning comes first; the password warning appears
		// only once a phone is typed.
		assertEquals(login.getString(R.string.login_activity_account_empty_warning), lastToast());

		type(login, R.id.login_activity_phone_et, MOBILE);
		type(login, R.id.login_activity_password, "");
		click(login, R.id.login_activity_login_btn);
		assertEquals(login.getString(R.string.login_activity_password_empty_warning), lastToast());

		type(login, R.id.login_activity_password, PASSWORD);
		click(login, R.id.login_activity_login_btn);
		waitForToast("帐号不存在");
		assertFalse(FendatroApp.isLogin());
	}

	@Test
	public void accountNotYetApprovedAsGuideIsOfferedTheApplication() {
		// newAccount, not newGuide, gives an account that exists but is not a guide. Logging in
		// with it must offer the guide application instead of opening a session.
		newAccount(MOBILE);
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_activity_phone_et, MOBILE);
		type(login, R.id.login_activity_password, PASSWORD);
		click(login, R.id.login_activity_login_btn);

		// The offer dialog appears only after the login reply, so it is polled.
		waitUntil("the application offer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownCustomDialog() != null;
			}
		});
		Dialog offer = shownCustomDialog();
		assertEquals("您目前还不是丸子，点击申请成为丸子吧！",
				((TextView) offer.findViewById(R.id.custom_dialog_content_tv)).getText().toString());
		assertFalse("no session is kept", FendatroApp.isLogin());
		offer.findViewById(R.id.btn_dialog_ok).performClick();
		Intent apply = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apply.getAction());
		assertEquals(FendatroUrl.URL_APPLY_TOBE_FENDATRO, apply.getDataString());
		// Only the browser intent for the application page may be started, not the main screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** The app's own dialog (not a loading dialog) showing now, or null. */
	private static Dialog shownCustomDialog() {
		// Loading dialogs show too, so only a FendatroCustomDialog that is still showing counts;
		// the first match is returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof FendatroCustomDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}
}
