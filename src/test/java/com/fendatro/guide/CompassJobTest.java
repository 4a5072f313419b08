/*
 * Drives the guide app's compass tab in Robolectric against the stub server, checking that its
 * four items each lead to the right screen and data. A guide is registered and logged in through
 * the app, the main screen is opened on the compass tab, then items are tapped by their visible
 * text. Each started intent is caught and that screen is launched by hand. Asynchronous loads are
 * polled with waitUntil before any assertion. The notice test also logs a second IM client in as
 * the platform's official account, so a message crosses the IM service to the logged-in guide.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.fendatro.base.common.CommonHeadTipActivity;
import com.fendatro.base.common.CostExplainManager;
import com.fendatro.base.compass.CompassUseFendatroActivity;
import com.fendatro.base.compass.FendatroNoticeDetailActivity;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.message.notice.FendatroMessageNoticeActivity;
import com.fendatro.base.price.ServicePriceDetailActivity;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.login.LoginHomeActivity;
import com.fendatro.guide.application.message.MessageChatActivity;
import com.fendatro.guide.application.order.customservice.ContactServiceActivity;
import com.fendatro.guide.application.setting.NewHomepageActivity;
import com.fendatro.stubserver.FendatroStubServer;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.Callable;

/** Job 13: the compass tab: use guide, price detail, customer service, notice detail. */
public class CompassJobTest extends AppTestBase {

	@Test
	public void compassTabOpensTheUseGuideFromTheGuideData() {
		// Each test uses its own phone number, so accounts from different tests never collide in
		// the stub server.
		FendatroGuideActivity main = compassTab("13800001301");
		tapText(main.getWindow().getDecorView(), "丸子地球使用指南");
		CompassUseFendatroActivity guide = launch(CompassUseFendatroActivity.class,
				waitForStarted(main, CompassUseFendatroActivity.class));
		View screen = guide.getWindow().getDecorView();
		assertNotNull(viewWithText(screen, "订单"));
		// The guide paragraph, with its full-width leading spaces, must match the text view
		// exactly; viewWithText looks for a view with this exact text.
		assertNotNull(viewWithText(screen, "　　游客付款后，订单会出现在“订单”页，请在24小时内接受或婉拒。接受后可查看游客的联系方式；"
				+ "行程结束后，在订单详情里确认行程结束并收款。"));
		// The empty-state text must be absent, which shows the screen filled itself from guide
		// data rather than falling back to its placeholder.
		assertNull(viewWithText(screen, "暂无使用指南"));
	}

	@Test
	public void priceDetailShowsTheCostExplanationThePlatformPublished() {
		// Both cost entries are published in the stub before the guide logs in, so they already
		// exist when the detail screen asks for them. One carries a description and the other a
		// short content, so both fields get tested.
		FendatroStubServer.addContent(CostExplainManager.CONTENT_ID, CostExplainManager.walk_id, "徒步陪同", "",
				Collections.singletonMap("description", "丸子陪同游客步行游览"));
		FendatroStubServer.addContent(CostExplainManager.CONTENT_ID, CostExplainManager.tip_id, "小费", "",
				Collections.singletonMap("short_content", "不含小费"));
		FendatroGuideActivity main = compassTab("13800001302");
		tapText(main.getWindow().getDecorView(), "价格详情");
		Intent detail = waitForStarted(main, CommonHeadTipActivity.class);
		// The intent must ask for the all-costs fragment. The default 0 passed to getIntExtra only
		// matches if that extra is missing, and then the assertion fails.
		assertEquals(CommonHeadTipActivity.FRAGMENT_TYPE_COST_EXPLAN_ALL,
				detail.getIntExtra(CommonHeadTipActivity.INTENT_KEY_FRAGMENT_TYPE, 0));
		final CommonHeadTipActivity cost = launch(CommonHeadTipActivity.class, detail);
		// The cost list loads asynchronously after launch, so the description is awaited before
		// the other rows are checked.
		waitUntil("the cost explanation", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return viewWithText(cost.getWindow().getDecorView(), "丸子陪同游客步行游览") != null;
			}
		});
		View screen = cost.getWindow().getDecorView();
		assertNotNull(viewWithText(screen, "徒步陪同"));
		assertNotNull(viewWithText(screen, "不含小费"));
		assertNotNull(viewWithText(screen, "以下为丸子服务费用包含的内容"));
	}

	@Test
	public void homepagePriceDetailAddsTheGuidesSurchargeToTheCityPrice() {
		String uid = newGuide("13800001303");
		loginThroughApp("13800001303", PASSWORD);
		// The surcharge of 50 is set on the server with the session token that the app login just
		// stored. The homepage should then show the city price plus this amount.
		post("/service/setPrice", "user_id", uid, "token", FendatroApp.getUserToken(), "pc_type", "1", "pc_add", "50",
				"pc_status", "1");
		final NewHomepageActivity home = launch(NewHomepageActivity.class);
		// The homepage fills in after its request returns; the guide's display name shows that the
		// service detail arrived, so the price button is not tapped too early.
		waitUntil("the guide's service detail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return viewWithText(home.getWindow().getDecorView(), "导游1303") != null;
			}
		});
		click(home, R.id.new_home_page_activity_price_detail_btn);
		ServicePriceDetailActivity prices = launch(ServicePriceDetailActivity.class,
				waitForStarted(home, ServicePriceDetailActivity.class));
		final View screen = prices.getWindow().getDecorView();
		waitUntil("the price rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return viewWithText(screen, "徒步陪同") != null;
			}
		});
		// The expected price comes from the stub's own city price, not a constant. For example, a
		// reply containing "nv_walk":"300.0" gives 300, so the screen must show "350".
		int cityWalk = Integer.parseInt(jsonNumber(post("/price/getPrice", "area_id", AREA_TOKYO), "nv_walk"));
		assertNotNull(viewWithText(screen, "徒步向导"));
		assertNotNull(viewWithText(screen, String.valueOf(cityWalk + 50)));
		// An empty view set to GONE shows the price list had rows, not just that some matching
		// text existed elsewhere.
		assertEquals(View.GONE, prices.findViewById(R.id.activity_service_price_detail_empty_view).getVisibility());
	}

	@Test
	public void customerServiceOpensTheChatWithTheServiceAccountAndTheCallChoice() {
		FendatroGuideActivity main = compassTab("13800001304");
		tapText(main.getWindow().getDecorView(), "联系客服");
		ContactServiceActivity service = launch(ContactServiceActivity.class,
				waitForStarted(main, ContactServiceActivity.class));
		tapText(service.getWindow().getDecorView(), "丸子服务专员");
		Intent chat = waitForStarted(service, MessageChatActivity.class);
		// The chat must be opened with this fixed customer-service account id as its user_id
		// extra.
		assertEquals("543cdb5b72faa", chat.getStringExtra("user_id"));

		tapText(service.getWindow().getDecorView(), "拨打客服电话");
		// Tapping the call item is expected to show a dialog right away, so the latest dialog is
		// that call-choice dialog.
		android.app.Dialog phone = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(phone.isShowing());
		phone.findViewById(R.id.ll_country_num_in).performClick();
		// Clicking the row in the dialog starts an intent from the contact-service activity, and
		// its data must be the expected tel: URI.
		Intent call = shadowOf(service).getNextStartedActivity();
		assertEquals("tel:4000000000", call.getData().toString());
	}

	@Test
	public void compassItemsAskALoggedOutUserToLogIn() {
		// No login happens here and the detail fetch is turned off through the extra, so the main
		// screen runs with no session.
		FendatroGuideActivity main = launch(FendatroGuideActivity.class,
				new Intent().putExtra(FendatroGuideActivity.INTENT_KEY_IS_NEED_GET_INFO_DETAIL, false));
		main.changeTabTo(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tapText(main.getWindow().getDecorView(), "联系客服");
		// The tap must not start any screen from the main activity; instead a confirm dialog asks
		// the user to log in.
		assertNull(shadowOf(main).getNextStartedActivity());
		confirmDialog();
		// After the dialog is confirmed, the login home is expected on the application's queue
		// rather than the activity's, so it is read from the app shadow.
		Intent login = shadowOf(app()).getNextStartedActivity();
		assertEquals(LoginHomeActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void systemNoticeOpensItsDetail() {
		String uid = newGuide("13800001305");
		loginThroughApp("13800001305", PASSWORD);
		launch(FendatroGuideActivity.class);
		// The guide's IM client must finish logging in first, or the notice sent next would not
		// reach this session's conversation list.
		waitUntil("the guide's IM login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return WXSDKHelper.getInstance().getIMCore().getLoginState() == YWLoginState.success;
			}
		});
		String account = FendatroConstant.OFFICIAL_ACCOUNTS_ID_FENDATRO_MESSAGE;
		// The notice is a JSON text message with a title in "message" and a body holding the
		// content and an empty cover.
		platformSends(account, uid, "{\"uuid\":\"n1\",\"type\":8,\"chat_to\":\"" + uid
				+ "\",\"message\":\"春节服务安排\",\"body\":{\"content\":\"春节期间订单照常处理。\",\"cover\":\"\"}}");

		// The notice list is opened for the platform account under the guide app's key, the same
		// pair that platformSends logs in with.
		final FendatroMessageNoticeActivity notices = launch(FendatroMessageNoticeActivity.class,
				new Intent().putExtra("user_id", account).putExtra("opp_app_key", WXSDKHelper.app_key_guide));
		waitUntil("the notice in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return viewWithText(notices.getWindow().getDecorView(), "春节服务安排") != null;
			}
		});
		tapText(notices.getWindow().getDecorView(), "春节服务安排");
		FendatroNoticeDetailActivity detail = launch(FendatroNoticeDetailActivity.class,
				waitForStarted(notices, FendatroNoticeDetailActivity.class));
		assertEquals("春节服务安排", text(detail, R.id.fendatro_notice_detail_activity_title_tv));
		assertEquals("春节期间订单照常处理。", text(detail, R.id.fendatro_notice_detail_activity_content_tv));
		// The notice body has an empty cover string, so the detail screen must hide the cover
		// image.
		assertEquals(View.GONE, detail.findViewById(R.id.fendatro_notice_detail_activity_cover_iv).getVisibility());
	}

	/** The main screen of a logged-in guide, on the compass tab. */
	private static FendatroGuideActivity compassTab(String mobile) {
		newGuide(mobile);
		loginThroughApp(mobile, PASSWORD);
		FendatroGuideActivity main = launch(FendatroGuideActivity.class);
		// Tab index 3 is the compass tab (MainScreenJobTest asserts the same index shows
		// MainCompassFragment). Idling the main looper runs the posted fragment transaction, so
		// the compass items exist before anyone taps them.
		main.changeTabTo(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main;
	}

	/** The platform's public account sends a notice (its JSON body) to the guide over IM. */
	private static void platformSends(String account, String guideId, String json) {
		// A separate IM core is created for the platform's account, so this client runs alongside
		// the guide's own client from WXSDKHelper.
		final YWIMCore im = YWAPI.createIMCore(account, WXSDKHelper.app_key_guide);
		im.getLoginService().login(YWLoginParam.createLoginParam(account, "im"), null);
		waitUntil("the platform's IM login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return im.getLoginState() == YWLoginState.success;
			}
		});
		// The conversation is addressed to the guide as an app contact under the guide app key.
		// createConversationIfNotExist reuses an existing conversation if one is already there.
		YWConversation conversation = im.getConversationService().getConversationCreater()
				.createConversationIfNotExist(YWContactFactory.createAPPContact(guideId, WXSDKHelper.app_key_guide));
		conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage(json), 60, null);
		// Idling the main looper delivers the send and receive callbacks that were posted to the
		// main thread.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String jsonNumber(String json, String key) {
		// The optional quote lets the value match whether the JSON holds it as a string or as a
		// number. The capture takes only digits and dots, stopping at the closing quote or comma;
		// if no match is found, the assertion fails and shows the whole JSON.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\":\"?([0-9.]+)").matcher(json);
		assertTrue(json, m.find());
		String n = m.group(1);
		// A trailing ".0" is cut off so the text compares with whole-number prices on screen. For
		// example, "300.0" becomes "300", while "300.5" stays as it is.
		return n.endsWith(".0") ? n.substring(0, n.length() - 2) : n;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
