/*
 * Tests the settings features end to end: notification switches kept in the shared preferences,
 * update checks, the about page's script bridge, feedback log hand-in, sharing and likes, and the
 * crash report screen. Updates are checked in two ways. One uses the update agent and online
 * config (publishUpdate, publishConfig); the other uses the stub server's version endpoint
 * (publishVersion). Anything published stays in place until withdrawPublished runs after each
 * test, so a test does not see another test's release. build() writes the file a published release
 * points to, and the download test checks its size.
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.crash.ReportCrashActivity;
import com.fendatro.base.guide.ShareActivity;
import com.fendatro.base.message.FeedbackActivity;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.setting.AboutUsActivity;
import com.fendatro.base.setting.SettingNoticeActivity;
import com.fendatro.base.update.FendatroUpdateAgent;
import com.fendatro.base.update.FendatroUpdateDialog;
import com.fendatro.base.update.FendatroUpdateDialog2;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.StartActivity;
import com.fendatro.guide.application.login.LoginHomeActivity;
import com.fendatro.guide.application.setting.NewHomepageActivity;
import com.fendatro.guide.application.setting.SettingActivity;
import com.fendatro.stubserver.FendatroStubServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Job 21: settings: notice settings, about, feedback, update check, sharing, the crash report screen. */
public class SettingsJobTest extends AppTestBase {

	@Test
	public void noticeSwitchesFromTheMeTabAreSavedAndShownAgain() {
		newGuide("13800002101");
		loginThroughApp("13800002101", PASSWORD);
		FendatroGuideActivity main = mainScreenOnMeTab();
		clickMeItem(main, R.string.mine_fragment_setting);
		SettingActivity settings = launch(SettingActivity.class, waitForStarted(main, SettingActivity.class));
		click(settings, R.id.setting_activity_new_msg_notify);
		SettingNoticeActivity notice = launch(SettingNoticeActivity.class,
				waitForStarted(settings, SettingNoticeActivity.class));
		// Receiving messages starts switched on for a new guide.
		assertTrue(notice.findViewById(R.id.activity_setting_notify_rev_msg_switch).isSelected());

		// Turning sound off and then receiving off leaves vibration on. It also hides both the
		// sound-and-vibration section and the message detail section.
		click(notice, R.id.activity_setting_notify_sound_switch);
		click(notice, R.id.activity_setting_notify_rev_msg_switch);
		assertFalse(FendatroBaseApp.getFendatroSharef().isRevMsgEnable());
		assertFalse(FendatroBaseApp.getFendatroSharef().isPlaySound());
		assertTrue(FendatroBaseApp.getFendatroSharef().isPlayShake());
		assertEquals(View.GONE, notice.findViewById(R.id.activity_setting_notify_sound_and_shake_ll).getVisibility());
		assertEquals(View.GONE, notice.findViewById(R.id.activity_setting_notify_show_msg_detail_ll).getVisibility());

		// A new instance reads the switches back from the preferences, not from the previous
		// screen.
		SettingNoticeActivity again = launch(SettingNoticeActivity.class);
		assertFalse(again.findViewById(R.id.activity_setting_notify_rev_msg_switch).isSelected());
		assertFalse(again.findViewById(R.id.activity_setting_notify_sound_switch).isSelected());
		click(again, R.id.activity_setting_notify_rev_msg_switch);
		assertTrue(FendatroBaseApp.getFendatroSharef().isRevMsgEnable());
		// Turning receiving back on shows the sound-and-vibration section again.
		assertEquals(View.VISIBLE, again.findViewById(R.id.activity_setting_notify_sound_and_shake_ll).getVisibility());
	}

	@Test
	public void checkForUpdateInTheSettingsSaysTheAppIsTheLatest() throws Exception {
		SettingActivity settings = launch(SettingActivity.class);
		click(settings, R.id.setting_activity_check_update_layout);
		waitForToast("已经是最新版本");
		// No activity started means no update dialog was offered.
		assertNull(shadowOf(app()).getNextStartedActivity());

		// Clears shown toasts so the second wait needs a new toast, not the one from the first
		// check.
		ShadowToast.reset();
		// A release with the app's own version code is not newer, so the answer is the same.
		UmengUpdateAgent.publishUpdate(app().getVersionCode(), app().getVersionName(), "同一版本", build());
		click(settings, R.id.setting_activity_check_update_layout);
		waitForToast("已经是最新版本");
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void checkForUpdateOffersTheNewerPublishedBuildWithItsNotes() throws Exception {
		SettingActivity settings = launch(SettingActivity.class);
		// A version code one higher counts as newer, and the dialog shows its name and notes.
		UmengUpdateAgent.publishUpdate(app().getVersionCode() + 1, "9.9.1", "新增了相册排序", build());
		FendatroUpdateDialog2 dialog = checkForUpdate(settings);
		View screen = dialog.getWindow().getDecorView();
		assertNotNull(viewWithText(screen, "版本名称:9.9.1"));
		assertNotNull(viewWithText(screen, "新增了相册排序"));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.fendatro_update_dialog_ignore_ll).getVisibility());
		click(dialog, R.id.fendatro_update_dialog_cancel_btn);
		// Cancelling an optional update closes only the dialog; settings stays open.
		assertTrue(dialog.isFinishing());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void aForcedUpdateCannotBeIgnoredAndCancellingLeavesTheApp() throws Exception {
		SettingActivity settings = launch(SettingActivity.class);
		// With force_update set, the ignore row is hidden and cancelling also ends the settings
		// screen.
		OnlineConfigAgent.publishConfig("force_update", "true");
		UmengUpdateAgent.publishUpdate(app().getVersionCode() + 1, "9.9.2", "必须更新", build());
		FendatroUpdateDialog2 dialog = checkForUpdate(settings);
		assertEquals(View.GONE, dialog.findViewById(R.id.fendatro_update_dialog_ignore_ll).getVisibility());
		final Button ok = (Button) dialog.findViewById(R.id.fendatro_update_dialog_ok_btn);
		ok.performClick();
		waitUntil("the build downloaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The first tap downloads the release, and the button reads "安装" once the download
				// is done. The second tap then starts the install.
				return "安装".contentEquals(ok.getText());
			}
		});
		ok.performClick();
		Intent install = shadowOf(dialog).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file's size matches the 4096 bytes build() wrote.
		assertEquals(4096, new File(install.getData().getPath()).length());
		click(dialog, R.id.fendatro_update_dialog_cancel_btn);
		assertTrue(settings.isFinishing());
	}

	/** What a test published on the update and online config services is withdrawn after it. */
	@After
	public void withdrawPublished() {
		// Publishing a zero version with no file, and calling publishConfig with no arguments, are
		// the calls used here to withdraw what a test published.
		UmengUpdateAgent.publishUpdate(0, null, null, null);
		OnlineConfigAgent.publishConfig();
	}

	@Test
	public void updateAgentOffersABuildNewerThanTheAppOnTheVersionEndpoint() {
		SettingActivity settings = launch(SettingActivity.class);
		// Nothing is published on the version endpoint yet, so the manual check reports the latest
		// version.
		FendatroUpdateAgent.startUpdateManual(settings);
		waitForToast("已经是最新版本");

		FendatroStubServer.publishVersion("android-guide", app().getVersionCode() + 1, "9.9.0", "修正了日历的显示",
				serverUrl + "/app/fendatro-guide.apk", 0);
		FendatroUpdateAgent.startUpdateManual(settings);
		Intent offer = waitForStarted(settings, FendatroUpdateDialog.class);
		FendatroUpdateDialog dialog = launch(FendatroUpdateDialog.class, offer);
		View screen = dialog.getWindow().getDecorView();
		assertNotNull(viewWithText(screen, "发现新版本"));
		assertNotNull(viewWithText(screen, "版本名称:9.9.0"));
		assertNotNull(viewWithText(screen, "修正了日历的显示"));
		click(dialog, R.id.fendatro_update_dialog_cancel_btn);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void aboutShowsTheBundledPageAndHandsItTheVersion() throws Exception {
		SettingActivity settings = launch(SettingActivity.class);
		click(settings, R.id.setting_activity_about_us_layout);
		AboutUsActivity about = launch(AboutUsActivity.class, waitForStarted(settings, AboutUsActivity.class));
		WebView web = about.getWebView();
		// The page is loaded from the app's bundled assets.
		assertEquals("file:///android_asset/fendatro/AboutUs.html", shadowOf(web).getLastLoadedUrl());

		// The page asks for the version through its bridge, as its script does on load.
		Object bridge = shadowOf(web).getJavascriptInterface("FendatroFunction");
		Method getVersion = bridge.getClass().getDeclaredMethod("getVersion");
		getVersion.setAccessible(true);
		getVersion.invoke(bridge);
		// The bridge's answer is only seen once the main looper's queued work has run. The
		// expected URL is 'V' followed by the version name and the code in brackets.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:setVersion('V" + app().getVersionName() + "(" + app().getVersionCode() + ")')",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void feedbackNeedsAReasonAndHandsInTheChatLogNamedByTheReasons() {
		String uid = newGuide("13800002105");
		loginThroughApp("13800002105", PASSWORD);
		// The main screen is launched only after the network is reported up.
		networkUp();
		FendatroGuideActivity main = launch(FendatroGuideActivity.class);
		click(main, R.id.message_list_fragment_report_err_btn);
		FeedbackActivity feedback = launch(FeedbackActivity.class, waitForStarted(main, FeedbackActivity.class));

		click(feedback, R.id.activity_feedback_btn_report);
		assertEquals("亲，至少选择一项哟！", lastToast());
		// Without a reason, no log directory is created.
		assertFalse(new File(app().getFilesDir(), "imlog").exists());

		((CheckBox) feedback.findViewById(R.id.activity_feedback_cb_reason_01)).setChecked(true);
		((CheckBox) feedback.findViewById(R.id.activity_feedback_cb_reason_03)).setChecked(true);
		click(feedback, R.id.activity_feedback_btn_report);
		final File log = new File(new File(app().getFilesDir(), "imlog"), WXSDKHelper.app_key_guide + "_"
				+ app().getDB_Area().getAreaFullNameById(AREA_TOKYO).replace(" · ", "-") + "_" + uid + "_101.log");
		waitUntil("the chat log handed in", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return log.isFile();
			}
		});
		// A thank-you dialog follows the hand-in, and confirming it closes the feedback screen.
		assertNotNull(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "谢谢您的反馈！\n我们在快马加鞭解决中！"));
		confirmDialog();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void sharingNeedsWeChatAndTheLikeReachesTheServer() {
		String uid = newGuide("13800002106");
		loginThroughApp("13800002106", PASSWORD);
		final NewHomepageActivity home = launch(NewHomepageActivity.class);
		// The service detail must be on the page before sharing is tried.
		waitUntil("the guide's service detail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return viewWithText(home.getWindow().getDecorView(), "导游2106") != null;
			}
		});
		shareButton(home).performClick();
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
		assertEquals("您的手机未安装微信或当前微信版本不可用", lastToast());
		// Without WeChat available, the share is refused with a toast and no request is sent.
		assertTrue(WXAPIFactory.getSentRequests().isEmpty());

		click(home, R.id.new_home_page_activity_i_like_layout);
		final ShareActivity share = launch(ShareActivity.class, waitForStarted(home, ShareActivity.class));
		// Pending requests are let finish before the share screen is used.
		waitForRequests();
		click(share, R.id.share_activity_wechat_friends_circle_tv);
		assertEquals("您的手机未安装微信或当前微信版本不可用", lastToast());
		click(share, R.id.share_activity_i_like_tv);
		waitForToast("点赞成功");
		waitUntil("the like count", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The like shows on the screen as a total of one, and the server's like list below
				// agrees.
				return "共1人点赞".equals(text(share, R.id.share_activity_zan_total_tv));
			}
		});
		String likes = post("/service/getGreatList", "guide_id", uid);
		assertTrue(likes, likes.contains("\"count\":1") && likes.contains("导游2106"));
	}

	/** Native graphics: the report screen fits the log to the lines its text view can show. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aMainThreadCrashIsShownOnTheReportScreenAfterTheRestart() {
		ReportCrashActivity nothing = launch(ReportCrashActivity.class);
		// With no crash recorded, the report screen closes straight away.
		assertTrue(nothing.isFinishing());

		app().getCrashHandler().uncaughtException(Looper.getMainLooper().getThread(),
				new IllegalStateException("订单列表为空"));
		Intent restart = shadowOf(app()).getNextStartedActivity();
		// A crash on the main thread restarts the app through StartActivity.
		assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());

		LoginHomeActivity home = launch(LoginHomeActivity.class);
		// After the restart, the next login home screen starts the report screen.
		ReportCrashActivity report = launch(ReportCrashActivity.class, waitForStarted(home, ReportCrashActivity.class));
		assertTrue(text(report, R.id.tv_crash).startsWith("java.lang.IllegalStateException: 订单列表为空"));
		// The restart flag is cleared once the report is shown.
		assertFalse(app().isRestartAfterCollapse());
		click(report, R.id.btn_report_crash);
		assertTrue(report.isFinishing());

		LoginHomeActivity later = launch(LoginHomeActivity.class);
		// The report is offered once: a later home screen starts nothing.
		assertNull(shadowOf(later).getNextStartedActivity());
	}

	private static FendatroUpdateDialog2 checkForUpdate(SettingActivity settings) {
		click(settings, R.id.setting_activity_check_update_layout);
		return launch(FendatroUpdateDialog2.class, waitForStarted(settings, FendatroUpdateDialog2.class));
	}

	/** A published build's file. */
	private static File build() throws Exception {
		File apk = new File(app().getFilesDir(), "guide.apk");
		// Zero bytes are written, 4096 of them. The forced-update test checks this size on the
		// installed file.
		Files.write(apk.toPath(), new byte[4096]);
		return apk;
	}

	/** The share button the homepage puts in its title bar (beside the back logo). */
	private static View shareButton(NewHomepageActivity home) {
		// The title bar's logo is also a clickable image, so it is excluded to reach the share
		// button.
		View found = clickableImage(home.getAbTitleBar(), home.getAbTitleBar().getLogoView());
		assertNotNull("no share button", found);
		return found;
	}

	/**
	 * Searches depth first, children in index order. It returns the first clickable ImageView that
	 * is not except, or null if there is none.
	 */
	private static View clickableImage(View view, View except) {
		if (view instanceof ImageView && view.hasOnClickListeners() && view != except) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickableImage(((ViewGroup) view).getChildAt(i), except);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
