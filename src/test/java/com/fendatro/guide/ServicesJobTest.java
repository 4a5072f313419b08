/*
 * Tests the guide's service settings screens against the stub server. Each test begins with
 * myService(), which creates and logs in a guide, opens MyServiceActivity from the me tab and sets
 * guideId. service() and walkAdd() use guideId to read the service as the server holds it.
 * Assertions compare three things: the screen's labels, the app-wide beans on FendatroApp and that
 * server JSON. Setting screens opened from the service screen hand their result back with
 * returnResult, and the screen's card titles and subtitles are checked afterwards.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.setting.NewHomepageActivity;
import com.fendatro.guide.application.setting.PreBookingActivity;
import com.fendatro.guide.application.setting.PreContactGuideActivity;
import com.fendatro.guide.application.setting.service.MySerCarSettingActivity;
import com.fendatro.guide.application.setting.service.MySerCountSettingActivity;
import com.fendatro.guide.application.setting.service.MySerReceptionSettingActivity;
import com.fendatro.guide.application.setting.service.MySerRefundSettingActivity;
import com.fendatro.guide.application.setting.service.MySerTypeSettingActivity;
import com.fendatro.guide.application.setting.service.MyServiceActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Job 17: my services (price, count, car, reception, refund, note and reception rules; previews). */
public class ServicesJobTest extends AppTestBase {

	/**
	 * The names asserted on the screens, "导游1701", end in this number's last four digits.
	 */
	private static final String MOBILE = "13800001701";

	/**
	 * Set only by myService(), so service() and walkAdd() work only after it has run in the same
	 * test.
	 */
	private String guideId;

	/** A logged-in guide who opened 我的服务 from the me tab; the screen has its prices. */
	private MyServiceActivity myService() {
		guideId = newGuide(MOBILE);
		loginThroughApp(MOBILE, PASSWORD);
		FendatroGuideActivity main = mainScreenOnMeTab();
		// A service detail answered after the screen opens would replace the bean the screen holds.
		waitForRequests();
		click(main, R.id.setting_fragment_server_item);
		final MyServiceActivity screen = launch(MyServiceActivity.class, waitForStarted(main, MyServiceActivity.class));
		waitUntil("the screen's own prices", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The private servicePriceBean is read by reflection, and the wait ends when it is
				// non-null. If the field is renamed, NoSuchFieldException propagates out of
				// call().
				Field prices = MyServiceActivity.class.getDeclaredField("servicePriceBean");
				prices.setAccessible(true);
				return prices.get(screen) != null;
			}
		});
		return screen;
	}

	/** The guide's service as the server now holds it. */
	private JsonObject service() {
		// The service is fetched by guide id, and the answer's "result" object is returned. A
		// reply without it returns null, and callers then fail with a NullPointerException.
		return new JsonParser().parse(post("/service/getService", "id", guideId)).getAsJsonObject()
				.getAsJsonObject("result");
	}

	private int walkAdd() {
		// The walking price sits under key "1" of guide_price. Its pc_add is the addition to the
		// city price, and it is 0 for a new guide, as the refusal test shows.
		return service().getAsJsonObject("guide_price").getAsJsonObject("1").get("pc_add").getAsInt();
	}

	private static String cardTitle(Activity screen, int cardId) {
		return ((TextView) screen.findViewById(cardId).findViewById(R.id.custom_card_view_title_tv)).getText().toString();
	}

	/** Opens the walking guide's price card and enters an addition to the city price in its dialog. */
	private static View enterWalkAddition(MyServiceActivity screen, String addition) {
		click(screen, R.id.my_service_activity_foot_card_view);
		MySerCountSettingActivity prices = launch(MySerCountSettingActivity.class,
				waitForStarted(screen, MySerCountSettingActivity.class));
		ViewGroup cards = (ViewGroup) prices.findViewById(R.id.activity_ser_price_setting_container);
		// A new guide's price screen is expected to hold exactly one card, the walking one, which
		// is then edited.
		assertEquals(1, cards.getChildCount());
		View card = cards.getChildAt(0);
		card.findViewById(R.id.view_service_setting_card_add_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The amount field is the first child of the dialog's content layout. confirmDialog then
		// sends it.
		EditText amount = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom_dialog_content_layout)).getChildAt(0);
		amount.setText(addition);
		confirmDialog();
		// The card is returned so callers can read its labels after the server answers.
		return card;
	}

	@Test
	public void guideSetsTheWalkingPriceFromMyServices() {
		final MyServiceActivity screen = myService();
		assertEquals("导游1701", ((TextView) screen.findViewById(R.id.my_service_activity_name_tv)).getText().toString());
		assertEquals("服务已开启", ((TextView) screen.findViewById(R.id.my_service_activity_status_tv)).getText().toString());

		final View card = enterWalkAddition(screen, "50");
		waitUntil("the new price on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the server and the app-wide price bean must show 50. This keeps the screen
				// from asserting before the cached bean catches up.
				return walkAdd() == 50 && FendatroApp.getServicePriceBean().getWalkItem().getPc_add() == 50;
			}
		});
		// Shows the format of an addition of 50.
		assertEquals("+50元/天", ((TextView) card.findViewById(R.id.view_service_setting_card_add_tv)).getText().toString());
		assertTrue(((TextView) card.findViewById(R.id.view_service_setting_card_total_price_tv)).getText().toString()
				.startsWith("游客支付："));
	}

	@Test
	public void priceTheServerRefusesIsUndoneAndOnlyWholeAmountsAreTaken() {
		MyServiceActivity screen = myService();
		// The server refuses a negative addition, and the card's label goes back to "0元/天" while
		// the server keeps 0.
		View card = enterWalkAddition(screen, "-5");
		waitForToastStartingWith("徒步陪同服务 设置失败！");
		assertEquals("0元/天", ((TextView) card.findViewById(R.id.view_service_setting_card_add_tv)).getText().toString());
		assertEquals(0, walkAdd());

		card.findViewById(R.id.view_service_setting_card_add_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) dialog.findViewById(R.id.custom_dialog_content_layout)).getChildAt(0)).setText("5.5");
		confirmDialog();
		assertEquals("请输入整数金额", lastToast());
		assertEquals(0, walkAdd());
	}

	@Test
	public void noteWaitsForReviewAndUnchangedTextSendsNothing() {
		final MyServiceActivity screen = myService();
		click(screen, R.id.my_service_activity_note_card_view);
		Intent request = waitForStarted(screen, MySerTypeSettingActivity.class);
		final MySerTypeSettingActivity note = launch(MySerTypeSettingActivity.class, request);
		type(note, R.id.my_ser_type_setting_activity_et, "可以开车到机场接您");
		// The counter is characters typed over the limit: this note is 9 characters long, against
		// a limit of 500.
		assertEquals("9/500", ((TextView) note.findViewById(R.id.my_ser_type_setting_activity_count_tips_tv)).getText().toString());
		click(note, R.id.my_ser_type_setting_activity_confirm_btn);
		waitUntil("the note saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return note.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
		// The note is not written onto the service. It appears in the modification list as a
		// ser_note change awaiting review.
		String pending = post("/modify/getList", "user_id", guideId, "token", FendatroApp.getUserToken());
		assertTrue(pending, pending.contains("\"mdf_field\":\"ser_note\"") && pending.contains("可以开车到机场接您"));

		returnResult(screen, request, note);
		// After the result comes back, the card title gets the under-review suffix.
		assertEquals("备注（审核中）", cardTitle(screen, R.id.my_service_activity_note_card_view));
		// the screen opened again reads the change under review from the server
		final MyServiceActivity again = launch(MyServiceActivity.class);
		waitUntil("the pending note", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "备注（审核中）".equals(cardTitle(again, R.id.my_service_activity_note_card_view));
			}
		});

		// the same text again: the screen closes without a request and without a result
		click(again, R.id.my_service_activity_note_card_view);
		MySerTypeSettingActivity same = launch(MySerTypeSettingActivity.class,
				waitForStarted(again, MySerTypeSettingActivity.class));
		assertEquals("可以开车到机场接您",
				((EditText) same.findViewById(R.id.my_ser_type_setting_activity_et)).getText().toString());
		click(same, R.id.my_ser_type_setting_activity_confirm_btn);
		assertTrue(same.isFinishing());
		// Unchanged text ends the editor with RESULT_CANCELED, so the caller sees no change.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
	}

	@Test
	public void priorityReceptionLongerThanTheLimitOpensCut() {
		myService();
		// Each sentence is 11 characters, so the text is 220 characters long, more than the 128
		// the editor shows.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			text.append("愿意优先接待家庭游客。");
		}
		// The text is posted straight to the server, bypassing the editor, so it can exceed the
		// editor's limit.
		post("/guide/setAccept", "user_id", guideId, "token", FendatroApp.getUserToken(), "gd_accept", text.toString());
		final MyServiceActivity screen = launch(MyServiceActivity.class);
		waitUntil("the pending priority reception", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "优先接待（审核中）".equals(cardTitle(screen, R.id.my_service_activity_priority_reception_card_view));
			}
		});
		click(screen, R.id.my_service_activity_priority_reception_card_view);
		MySerTypeSettingActivity accept = launch(MySerTypeSettingActivity.class,
				waitForStarted(screen, MySerTypeSettingActivity.class));
		// The editor shows only the first 128 characters, and the counter reads full.
		assertEquals(text.substring(0, 128),
				((EditText) accept.findViewById(R.id.my_ser_type_setting_activity_et)).getText().toString());
		assertEquals("128/128", ((TextView) accept.findViewById(R.id.my_ser_type_setting_activity_count_tips_tv)).getText().toString());
	}

	@Test
	public void closedServiceKeepsTheSettingsShut() {
		final MyServiceActivity screen = myService();
		// The status button asks for confirmation, and confirmDialog accepts it.
		click(screen, R.id.my_service_activity_status_btn);
		confirmDialog();
		waitUntil("the service closed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Closed means ser_status 2 on the server and the closed label on the screen.
				return service().get("ser_status").getAsInt() == 2
						&& "服务已关闭".equals(((TextView) screen.findViewById(R.id.my_service_activity_status_tv)).getText().toString());
			}
		});
		click(screen, R.id.my_service_activity_foot_card_view);
		// With the service closed, the price card is refused on the device and no settings screen
		// starts.
		assertEquals("请先开启丸子服务", lastToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.onBackPressed();
		// Leaving the screen after the status change returns RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void carReceptionAndRefundSettingsReachTheServer() {
		MyServiceActivity screen = myService();

		// This screen is launched directly instead of from the service screen.
		final MySerCarSettingActivity car = launch(MySerCarSettingActivity.class);
		((CheckBox) car.findViewById(R.id.my_ser_car_setting_activity_car_7p_checkbox)).performClick();
		waitUntil("the car saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Ticking the seven-seat box is expected to give ser_car 2 on the server and in
				// the app-wide detail bean.
				return service().get("ser_car").getAsInt() == 2 && FendatroApp.getServiceDetailBean().getSer_car() == 2;
			}
		});

		final MySerReceptionSettingActivity reception = launch(MySerReceptionSettingActivity.class);
		click(reception, R.id.my_ser_reception_setting_activity_walk_btn);
		waitUntil("pick-up on foot saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The walk button sets ser_ppn to 1 and stays selected on the screen.
				return service().get("ser_ppn").getAsInt() == 1
						&& reception.findViewById(R.id.my_ser_reception_setting_activity_walk_btn).isSelected();
			}
		});

		click(screen, R.id.my_service_activity_refund_card_view);
		Intent request = waitForStarted(screen, MySerRefundSettingActivity.class);
		final MySerRefundSettingActivity refund = launch(MySerRefundSettingActivity.class, request);
		click(refund, R.id.my_ser_refund_setting_activity_middle_btn);
		// The refusal shows that dropping the middle policy would leave none chosen, so nothing is
		// sent.
		assertEquals("至少应选择一种退订政策", lastToast());
		click(refund, R.id.my_ser_refund_setting_activity_strong_btn);
		waitUntil("the strict refund rule saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The strict button gives ser_refund 3 and stays selected.
				return service().get("ser_refund").getAsInt() == 3
						&& refund.findViewById(R.id.my_ser_refund_setting_activity_strong_btn).isSelected();
			}
		});
		refund.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
		returnResult(screen, request, refund);
		// The refund card's subtitle is expected to show the cached detail bean's refund text.
		assertEquals(FendatroApp.getServiceDetailBean().getRefundStr(),
				((TextView) screen.findViewById(R.id.my_service_activity_refund_card_view)
						.findViewById(R.id.custom_card_view_sub_title_tv)).getText().toString());
	}

	@Test
	public void homepagePreviewsOfBookingAndContactTurnTheGuideAway() {
		myService();
		final NewHomepageActivity home = launch(NewHomepageActivity.class);
		click(home, R.id.new_home_page_activity_booking_btn);
		PreBookingActivity booking = launch(PreBookingActivity.class, waitForStarted(home, PreBookingActivity.class));
		assertEquals("导游1701", ((TextView) booking.findViewById(R.id.tv_pre_booking_name)).getText().toString());
		// The click handlers are called directly with a null view. The guide is looking at their
		// own page, so booking, chatting and viewing their own calendar are each refused with a
		// toast.
		booking.OnClickGo(null);
		assertEquals("您不能预订自己哟！", lastToast());

		click(home, R.id.new_home_page_activity_contact_btn);
		PreContactGuideActivity contact = launch(PreContactGuideActivity.class,
				waitForStarted(home, PreContactGuideActivity.class));
		contact.OnClickGo(null);
		assertEquals("您不能和自己聊天哟！", lastToast());
		contact.OnClickViewCalendar(null);
		assertEquals("您不能在这里查看自己的日历哟！", lastToast());
	}
}
