/*
 * Drives the app's start screen in Robolectric and checks which screen it hands over to. On a
 * fresh install the first launch goes to the guide pages and finishes itself, and a second launch
 * goes to the login home. With a guide logged in and the running version already recorded, the
 * launch opens the main screen with the strong token renewal flag set, and the test waits out that
 * screen's requests to check the login survives.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;

import com.fendatro.guide.application.AppGuideActivity2;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.StartActivity;
import com.fendatro.guide.application.login.LoginHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the start. */
public class StartJobTest extends AppTestBase {

	@Test
	public void firstRunShowsGuidePagesThenLoginHome() {
		StartActivity first = launch(StartActivity.class);
		waitForStarted(first, AppGuideActivity2.class);
		assertTrue(first.isFinishing());

		StartActivity second = launch(StartActivity.class);
		waitForStarted(second, LoginHomeActivity.class);
	}

	@Test
	public void loggedInGuideGoesToMainScreenWithTokenRenewal() {
		newGuide("13800000001");
		loginThroughApp("13800000001", PASSWORD);
		// Records the running version as already seen; without it a launch takes the first-run
		// path to the guide pages, as in the test above.
		app().getFendatroSharef().setLastAppVersionCode(app().getVersionCode());

		StartActivity start = launch(StartActivity.class);
		Intent main = waitForStarted(start, FendatroGuideActivity.class);
		assertTrue(main.getBooleanExtra("INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG", false));
		FendatroGuideActivity screen = launch(FendatroGuideActivity.class, main);
		assertEquals(FendatroGuideActivity.class, screen.getClass());
		// the renewal and the screen's data requests go out together: all are answered, no relogin
		waitForRequests();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog != null && dialog.isShowing());
		assertTrue(FendatroApp.isLogin());
		assertNotNull(FendatroApp.getUserInfoBean());
		assertNotNull(FendatroApp.getUserDetailBean());
	}
}
