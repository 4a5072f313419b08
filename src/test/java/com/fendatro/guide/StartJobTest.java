package com.fendatro.guide;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fendatro.guide.application.AppGuideActivity2;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.StartActivity;
import com.fendatro.guide.application.login.LoginHomeActivity;

import org.junit.Test;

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
		app().getFendatroSharef().setLastAppVersionCode(app().getVersionCode());

		StartActivity start = launch(StartActivity.class);
		Intent main = waitForStarted(start, FendatroGuideActivity.class);
		assertTrue(main.getBooleanExtra("INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG", false));
		FendatroGuideActivity screen = launch(FendatroGuideActivity.class, main);
		assertEquals(FendatroGuideActivity.class, screen.getClass());
	}
}
