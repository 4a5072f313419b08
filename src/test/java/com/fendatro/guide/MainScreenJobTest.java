/*
 * Tests the guide main screen's five tabs in Robolectric with a logged-in guide from the stub
 * server. Tabs are switched by clicking the bottom bar, by intent extras, by a newIntent to the
 * running activity and by the local ChangeTabBroadcast. After each switch, shownTab finds the
 * visible tab fragment and assertTab checks its type and title. The remaining tests cover a login
 * that the server ended elsewhere, and a second login after logout.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fendatro.guide.application.ChangeTabBroadcast;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.comment.CommentListTwoRowActivity;
import com.fendatro.guide.application.compass.MainCompassFragment;
import com.fendatro.guide.application.login.LoginHomeActivity;
import com.fendatro.guide.application.message.MessageListFragment;
import com.fendatro.guide.application.order.OrderFragment;
import com.fendatro.guide.application.recommend.RecommendFragment;
import com.fendatro.guide.application.setting.SettingActivity;
import com.fendatro.guide.application.setting.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Job 6: the main screen and its five tabs. */
public class MainScreenJobTest extends AppTestBase {

	@Test
	public void fiveTabsSwitchAndLoad() {
		newGuide("13800000061");
		loginThroughApp("13800000061", PASSWORD);
		final FendatroGuideActivity main = launch(FendatroGuideActivity.class);

		// The message tab is shown first; its fragment is kept so the test can later check that
		// the same instance comes back.
		Fragment messages = shownTab(main);
		assertTrue(messages instanceof MessageListFragment);
		// Opening the main screen loads the user, detail, service and price beans asynchronously;
		// all four must arrive before tabs are switched.
		waitUntil("the guide's data", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return FendatroApp.getUserInfoBean() != null && FendatroApp.getUserDetailBean() != null
						&& FendatroApp.getServiceDetailBean() != null && FendatroApp.getServicePriceBean() != null;
			}
		});

		click(main, R.id.main_activity_tab_order_ll);
		assertTab(main, OrderFragment.class, "订单");
		click(main, R.id.main_activity_tab_recommend_ll);
		assertTab(main, RecommendFragment.class, "推荐");
		click(main, R.id.main_activity_tab_compass_ll);
		assertTab(main, MainCompassFragment.class, "指南");
		click(main, R.id.main_activity_tab_my_ll);
		assertTab(main, SettingFragment.class, "我的");
		// Opening the "me" tab loads the album list, which is awaited before leaving that tab.
		waitUntil("the album list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return FendatroApp.getUserAlbumListBean() != null;
			}
		});

		click(main, R.id.main_activity_tab_message_ll);
		// Going back to messages must show the same fragment instance, not a new one.
		assertSame(messages, shownTab(main));
	}

	@Test
	public void noticesAndOtherScreensChooseTheTab() {
		newGuide("13800000062");
		loginThroughApp("13800000062", PASSWORD);
		Intent orders = new Intent(app(), FendatroGuideActivity.class).putExtra("item_index", FendatroGuideActivity.TAB_INDEX_ORDER);
		// An ActivityController is kept, not just the activity, so a later intent can be delivered
		// to this same running instance with newIntent.
		ActivityController<FendatroGuideActivity> controller = Robolectric.buildActivity(FendatroGuideActivity.class, orders).setup();
		FendatroGuideActivity main = controller.get();
		assertTab(main, OrderFragment.class, "订单");

		// Tab 3 with order status 0 must switch to the compass tab.
		changeTab(3, 0);
		assertTab(main, MainCompassFragment.class, "指南");
		changeTab(ChangeTabBroadcast.ORDER_TAB_ID, 8);
		Fragment ordersTab = shownTab(main);
		assertTab(main, OrderFragment.class, "订单");
		// An order tab request with order status 8 must also move the order pager to page 3.
		assertEquals(3, ((ViewPager) ordersTab.getView().findViewById(R.id.order_fragment_viewpager)).getCurrentItem());

		// a comment notice brings the running screen to "me" and opens the comments
		controller.newIntent(new Intent(app(), FendatroGuideActivity.class).putExtra("item_index", FendatroGuideActivity.TAB_INDEX_COMMENT));
		// Tab index comment selects the "me" tab and then starts the comment list from the main
		// screen.
		assertTab(main, SettingFragment.class, "我的");
		waitForStarted(main, CommentListTwoRowActivity.class);
	}

	@Test
	public void loginEndedElsewhereLeadsBackToLogin() {
		String guideId = newGuide("13800000063");
		loginThroughApp("13800000063", PASSWORD);
		// the password is changed on another phone, which ends this phone's login on the server
		post("/users/changePassword", "user_id", guideId, "user_password", PASSWORD, "new_password", "another456");

		// The main screen is launched after the password change, so its first requests use a
		// session the server already ended.
		FendatroGuideActivity main = launch(FendatroGuideActivity.class);
		waitUntil("the login prompt", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && "登录信息已失效，请重新登录！".equals(
						((TextView) dialog.findViewById(R.id.custom_dialog_content_tv)).getText().toString());
			}
		});
		// The session is cleared before the prompt is confirmed; confirming then starts the login
		// home.
		assertFalse(FendatroApp.isLogin());
		confirmDialog();
		waitForStarted(main, LoginHomeActivity.class);
	}

	@Test
	public void afterLogoutAndSecondLoginTheOrdersTabOpens() {
		newGuide("13800000064");
		loginThroughApp("13800000064", PASSWORD);
		// The main screen is running before the logout starts from the settings.
		launch(FendatroGuideActivity.class);
		click(launch(SettingActivity.class), R.id.setting_activity_logout_layout);
		confirmDialog();
		waitUntil("logout", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !FendatroApp.isLogin();
			}
		});

		// A second login must leave the main screen working, with the order tab still switchable.
		loginThroughApp("13800000064", PASSWORD);
		FendatroGuideActivity main = launch(FendatroGuideActivity.class);
		click(main, R.id.main_activity_tab_order_ll);
		assertTab(main, OrderFragment.class, "订单");
	}

	/** Another screen asks the main screen for a tab (and an order page), as ChangeTabBroadcast carries it. */
	private static void changeTab(int tab, int orderStatus) {
		// The tab id and the order status travel as extras under ChangeTabBroadcast's own keys and
		// action.
		LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(ChangeTabBroadcast.INTENT_FILTER_ACTION)
				.putExtra(ChangeTabBroadcast.INTENT_KEY_TAB_ID, tab).putExtra(ChangeTabBroadcast.INTENT_KEY_ORDER_TAB_STATUS, orderStatus));
		// Local broadcasts are delivered on the main looper, so idling it runs the receiver before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertTab(FendatroGuideActivity main, Class<? extends Fragment> type, String title) {
		Fragment shown = shownTab(main);
		// If no tab is shown, shown is null, so isInstance fails with the message "shown: null".
		assertTrue("shown: " + shown, type.isInstance(shown));
		TextView titleView = (TextView) shown.getView().findViewById(R.id.tv_title_middle);
		assertNotNull(titleView);
		assertEquals(title, titleView.getText().toString());
	}

	/** The one tab page that is added and not hidden. */
	private static Fragment shownTab(FendatroGuideActivity main) {
		Fragment shown = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Only fragments tagged with the BaseMainActivity.tab_ prefix count, so other
			// fragments on the manager are ignored. Null entries are skipped because getFragments
			// can contain them.
			if (f != null && f.isAdded() && !f.isHidden() && f.getTag() != null && f.getTag().startsWith("BaseMainActivity.tab_")) {
				// If a second visible tab is found, the assertion fails, so at most one tab is
				// shown at a time.
				assertTrue("two tabs shown", shown == null);
				shown = f;
			}
		}
		// Null when no tab fragment is added and visible.
		return shown;
	}
}
