package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fendatro.base.net.HttpManager;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.login.LoginActivity;
import com.fendatro.guide.application.login.LoginHomeActivity;
import com.fendatro.guide.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job 5: WeChat sign-in. There is no WeChat here: its SDK is a stand-in that reports WeChat as not
 * installed, and WeChat's own web service (token and profile at api.weixin.qq.com) is not rebuilt.
 * A sign-in answer handed in through the stand-in reaches the app's callback and the login home,
 * which asks WeChat for the token; that request is refused before it leaves the test host, so the
 * sign-in ends there, as it does on a device that cannot reach WeChat.
 */
public class WechatLoginJobTest extends AppTestBase {

	/** Requests the app's HTTP client meant for hosts other than the stub server (refused). */
	private final List<String> outside = Collections.synchronizedList(new ArrayList<String>());
	private AbstractHttpClient http;
	private HttpRoutePlanner planner;

	@Before
	public void refuseOutsideAddresses() {
		// The route planner is set on this client object itself, so the replacement outlasts the
		// test unless restoreRoutes puts the saved planner back.
		http = (AbstractHttpClient) HttpManager.getClient().getHttpClient();
		planner = http.getRoutePlanner();
		// HttpClient asks the planner for a route before it opens a connection, so throwing here
		// refuses a request without any socket being opened.
		http.setRoutePlanner(new HttpRoutePlanner() {
			@Override
			public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException {
				if (!"127.0.0.1".equals(target.getHostName())) {
					outside.add(target.toURI() + " " + request.getRequestLine().getUri());
					throw new HttpException("the test host reaches no address but the stub server: " + target);
				}
				// Requests to the stub server keep the route the app's own planner gives them.
				return planner.determineRoute(target, request, context);
			}
		});
	}

	@After
	public void restoreRoutes() {
		http.setRoutePlanner(planner);
	}

	@Test
	public void wechatButtonFindsNoWechatInstalled() {
		LoginHomeActivity home = launch(LoginHomeActivity.class);
		// The guide app hides the WeChat button on the login home, so the button is reached on the
		// login screen instead.
		assertEquals("the guide app hides WeChat on the login home", View.GONE,
				home.findViewById(R.id.login_home_activity_wechat_login_btn).getVisibility());
		click(home, R.id.login_home_activity_login_btn);
		LoginActivity login = launch(LoginActivity.class, waitForStarted(home, LoginActivity.class));
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_activity_wechat_login_button).getVisibility());

		int sent = WXAPIFactory.getSentRequests().size();
		click(login, R.id.login_activity_wechat_login_button);
		assertEquals("您的手机未安装微信或当前微信版本不可用", lastToast());
		assertEquals("no sign-in request sent", sent, WXAPIFactory.getSentRequests().size());
		// Finding no WeChat leaves the user on the login screen.
		assertFalse(login.isFinishing());
	}

	@Test
	public void signInAnswerMakesLoginHomeAskWechatForTheTokenWhichIsOutOfReach() throws Exception {
		ActivityController<LoginHomeActivity> home = Robolectric.buildActivity(LoginHomeActivity.class,
				new Intent(app(), LoginHomeActivity.class)).setup();
		click(home.get(), R.id.login_home_activity_login_btn);
		LoginActivity login = launch(LoginActivity.class, waitForStarted(home.get(), LoginActivity.class));
		// The login home goes to the background, as it would while the user is in WeChat.
		home.pause().stop();

		// WeChat answers the sign-in with a code: it starts the app's callback screen
		WXEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-7");
		assertTrue(entry.isFinishing());
		assertTrue("the login screen closes for the WeChat sign-in", login.isFinishing());

		// The failure toast is awaited only after the login home is back in the foreground.
		home.restart().resume();
		waitForToast("授权失败，请稍后重试");
		// At least one refused request shows the token was asked for.
		assertFalse(outside.isEmpty());
		// Every attempt, retries included, must be the same token request with the code passed to
		// wechatAnswers.
		for (String asked : outside) {
			// loopj may retry the refused request
			assertTrue(asked, asked.startsWith("https://api.weixin.qq.com "));
			assertTrue(asked, asked.contains("/sns/oauth2/access_token?appid=YOUR_GUIDE_WECHAT_APP_ID&"));
			assertTrue(asked, asked.contains("&code=wx-code-7&grant_type=authorization_code"));
		}
		// A failed token exchange leaves the app logged out, and the main screen is never started.
		assertFalse(FendatroApp.isLogin());
		assertFalse(home.get().isFinishing());
		assertNull(nextStarted(home.get(), FendatroGuideActivity.class));
	}

	@Test
	public void cancelledSignInLeavesTheLoginScreensAsTheyWere() {
		ActivityController<LoginHomeActivity> home = Robolectric.buildActivity(LoginHomeActivity.class,
				new Intent(app(), LoginHomeActivity.class)).setup();
		LoginActivity login = launch(LoginActivity.class);
		// Unlike the sign-in test, the login home is only paused, not stopped.
		home.pause();
		WXEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		assertTrue(entry.isFinishing());
		home.resume();
		// Runs whatever the callback and the resumed home posted before the checks, so a late
		// request or finish would be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		assertFalse(home.get().isFinishing());
		// A cancelled answer must never ask WeChat for a token.
		assertTrue("nothing asked of WeChat", outside.isEmpty());
	}

	/** WeChat hands its answer to the sign-in back to the app, which starts its callback screen. */
	private static WXEntryActivity wechatAnswers(int errCode, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		resp.state = "state";
		resp.transaction = "app_auth_login";
		WXAPIFactory.deliverResp(app(), resp);
		Intent callback = null;
		// Reads the application's started intents in order and drops those for other screens until
		// the callback appears. The dropped ones are gone for later reads.
		for (Intent next; callback == null && (next = shadowOf(app()).getNextStartedActivity()) != null;) {
			callback = WXEntryActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
		}
		assertNotNull("WeChat's answer starts the callback screen", callback);
		WXEntryActivity entry = launch(WXEntryActivity.class, callback);
		// Lets the callback's posted work run, which is what closes the login screen in the
		// sign-in test.
		shadowOf(Looper.getMainLooper()).idle();
		return entry;
	}

	private static Intent nextStarted(android.app.Activity from, Class<?> target) {
		Intent next;
		// Consumes every started intent up to the match, so a second call does not see them again.
		// Gives null when none matches.
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			// An implicit intent has no component and is skipped.
			if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}
}
