/*
 * Runs the guide's side of orders under Robolectric. Each test has the server create a guide, a
 * named tourist and that tourist's bookings, logs the guide in through the app, then drives the
 * orders tab lists or OrderDetailActivity. Both the screen and the od_status the server reports to
 * the tourist are checked. bookedOrder fills guideId and tourist, which later touristBooks and
 * serverStatus calls read, so it must run first. Lists are found by walking the child fragments of
 * the main screen's OrderFragment, and every wait polls a callable through waitUntil.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.base.bean.OrderItemFlowBean;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.order.OrderBookingDetailActivity;
import com.fendatro.base.order.OrderFlowActivity;
import com.fendatro.base.order.OrderListFragment;
import com.fendatro.base.order.OrderPhoneActivity;
import com.fendatro.base.order.adapter.OrderFlowListAdapter;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.order.OrderCancelTripExplanActivity;
import com.fendatro.guide.application.order.OrderDetailActivity;
import com.fendatro.guide.application.order.OrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Job 10: orders. A tourist books and pays on the server; the guide sees the order in the orders
 * tab's list of its state and answers it in the order detail.
 */
public class OrdersJobTest extends AppTestBase {

	/**
	 * Fixed mobiles for the guide and tourist; the app shows the tourist's number with 86 or 0086
	 * in front.
	 */
	private static final String GUIDE = "13800000101";
	private static final String TOURIST = "13900000101";

	/**
	 * Set by bookedOrder and null before it runs.
	 */
	private String guideId;
	/**
	 * The tourist's server login answer: element 0 is the user id and element 1 the token.
	 */
	private String[] tourist;

	@Test
	public void guideAcceptsANewOrderFromTheOrdersTab() {
		String orderId = bookedOrder(day(1), "");
		loginThroughApp(GUIDE, PASSWORD);
		FendatroGuideActivity main = launch(FendatroGuideActivity.class);
		click(main, R.id.main_activity_tab_order_ll);

		// The list page for state 3 holds orders waiting for the guide; after accepting, the order
		// belongs to the page for state 4.
		ListView unconfirmed = orderList(main, 3);
		waitForRows(unconfirmed, 1);
		// Position getHeaderViewsCount() is the first order row after any headers. The row is
		// built by the adapter and clicked with its position and id, as a tap would be.
		View row = unconfirmed.getAdapter().getView(unconfirmed.getHeaderViewsCount(), null, unconfirmed);
		assertEquals("游客小林", ((TextView) row.findViewById(R.id.order_list_item_img_textview)).getText().toString());
		unconfirmed.performItemClick(row, unconfirmed.getHeaderViewsCount(), unconfirmed.getItemIdAtPosition(unconfirmed.getHeaderViewsCount()));

		// Before an answer, the detail shows 待确认 with the handling buttons visible and the
		// cancel-trip row hidden.
		OrderDetailActivity detail = launch(OrderDetailActivity.class, waitForStarted(main, OrderDetailActivity.class));
		waitForStatus(detail, "待确认");
		assertEquals("游客小林", textOf(detail, R.id.order_detail_activity_name_tv));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_activity_order_handle_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.order_detail_activity_cancel_trip_layout).getVisibility());

		click(detail, R.id.order_detail_activity_accept_btn);
		confirmDialog();
		waitForToast("已接受订单");
		// After the accept is confirmed in the dialog, the server must report od_status 4.
		assertTrue(serverStatus(orderId, 4));
		waitForStatus(detail, "已接受");
		assertEquals(View.GONE, detail.findViewById(R.id.order_detail_activity_order_handle_layout).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_activity_cancel_trip_layout).getVisibility());

		// the lists follow the order's new state
		waitForRows(unconfirmed, 0);
		waitForRows(orderList(main, 4), 1);
	}

	@Test
	public void ordersTabShowsItsOrdersAgainAfterTheMainScreenIsRecreated() {
		bookedOrder(day(1), "");
		loginThroughApp(GUIDE, PASSWORD);
		// The main screen is built directly on the order tab through the item_index extra, so no
		// tab click is needed.
		ActivityController<FendatroGuideActivity> controller = Robolectric.buildActivity(FendatroGuideActivity.class,
				new Intent(app(), FendatroGuideActivity.class).putExtra("item_index", FendatroGuideActivity.TAB_INDEX_ORDER)).setup();
		waitForRows(orderList(controller.get(), 3), 1);

		// the phone is turned: the main screen is built again from its saved state
		controller.recreate();
		// Recreate builds new fragments, so the list is looked up again on the new activity. It
		// must hold the order and be on screen.
		ListView unconfirmed = orderList(controller.get(), 3);
		waitForRows(unconfirmed, 1);
		assertTrue(unconfirmed.isShown());
		assertTrue(rowWith(unconfirmed, "游客小林") >= 0);
	}

	@Test
	public void aLoadMoreThatFailedIsAskedForAgain() {
		bookedOrder(day(1), "");
		// Ten more bookings on days 2 to 11 make eleven orders. The first page is expected to show
		// 10, so the eleventh needs a load-more.
		for (int i = 2; i <= 11; i++) {
			touristBooks(tourist, guideId, day(i), "");
		}
		loginThroughApp(GUIDE, PASSWORD);
		FendatroGuideActivity main = launch(FendatroGuideActivity.class);
		click(main, R.id.main_activity_tab_order_ll);
		ListView unconfirmed = orderList(main, 3);
		waitForRows(unconfirmed, 10);

		// the network drops while the guide asks for more; the next try brings the eleventh order
		FendatroServiceUrl.URL_FENDATRO = serverUrl + "/offline";
		loadMore(unconfirmed);
		// The failed page request finishes before the URL is restored. The second loadMore must
		// then ask again and bring the eleventh row.
		waitForRequests();
		FendatroServiceUrl.URL_FENDATRO = serverUrl;
		loadMore(unconfirmed);
		waitForRows(unconfirmed, 11);
	}

	@Test
	public void aReusedFlowRowShowsNoTitleOfItsFormerRecord() {
		// A flow record of type 1 shows the title 旅行者预订; type 3 is expected to show an empty
		// title.
		OrderItemFlowBean booking = new OrderItemFlowBean();
		booking.setOf_type(1);
		OrderItemFlowBean untitled = new OrderItemFlowBean();
		untitled.setOf_type(3);
		OrderFlowListAdapter adapter = new OrderFlowListAdapter(app(), Arrays.asList(booking, untitled));
		ListView list = new ListView(app());
		View row = adapter.getView(0, null, list);
		TextView title = (TextView) row.findViewById(R.id.order_flow_list_item_title);
		assertEquals("旅行者预订", title.getText().toString());
		// Passing the first row as convertView must return that same view, with its title cleared
		// for the untitled record.
		assertEquals(row, adapter.getView(1, row, list));
		assertEquals("", title.getText().toString());
	}

	@Test
	public void refusingAndAnsweringAnOrderTheTouristCancelled() {
		// Two orders: day 1 is refused by the guide, and day 2 is cancelled by the tourist while
		// its detail is open.
		String refused = bookedOrder(day(1), "");
		String cancelled = touristBooks(tourist, guideId, day(2), "");
		loginThroughApp(GUIDE, PASSWORD);

		OrderDetailActivity detail = openDetail(refused);
		waitForStatus(detail, "待确认");
		click(detail, R.id.order_detail_activity_refuse_btn);
		confirmDialog();
		waitForToast("已婉拒订单");
		assertTrue(serverStatus(refused, 5));
		waitForStatus(detail, "已拒绝");

		// the tourist cancels while the guide has the order open: the server's answer is shown
		OrderDetailActivity stale = openDetail(cancelled);
		waitForStatus(stale, "待确认");
		// The tourist cancels on the server after the detail loaded, so the screen still shows 待确认
		// and offers accept.
		post("/contract/cancelContract", "user_id", tourist[0], "token", tourist[1], "od_id", cancelled);
		click(stale, R.id.order_detail_activity_accept_btn);
		confirmDialog();
		// The accept then fails with the toast asking for a refresh, and the server keeps state 8.
		waitForToast("订单状态已变化，请刷新");
		assertTrue(serverStatus(cancelled, 8));
	}

	@Test
	public void guideCancelsAnAcceptedTrip() {
		// acceptedOrder accepts on the server, so the detail opens already in 已接受.
		String orderId = acceptedOrder(day(3), "");
		loginThroughApp(GUIDE, PASSWORD);
		OrderDetailActivity detail = openDetail(orderId);
		waitForStatus(detail, "已接受");

		click(detail, R.id.order_detail_activity_cancel_trip_layout);
		// The cancel row starts OrderCancelTripExplanActivity for a result. The request is taken
		// from the shadow so that one intent both launches that screen and matches the result
		// given back.
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(OrderCancelTripExplanActivity.class.getName(), request.intent.getComponent().getClassName());
		OrderCancelTripExplanActivity explain = launch(OrderCancelTripExplanActivity.class, request.intent);
		tapText(explain.getWindow().getDecorView(), "确定取消");
		waitUntil("the cancel screen to close", finishing(explain));
		assertEquals(Activity.RESULT_OK, shadowOf(explain).getResultCode());
		assertTrue(serverStatus(orderId, 9));

		// The result is handed back by hand. With RESULT_OK the detail shows 丸子已取消 and hides the
		// cancel row.
		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null);
		waitForStatus(detail, "丸子已取消");
		assertEquals(View.GONE, detail.findViewById(R.id.order_detail_activity_cancel_trip_layout).getVisibility());
	}

	@Test
	public void touristContactBookingDetailAndFlowOfAnOrder() {
		String orderId = bookedOrder(day(1), "带两个孩子");
		loginThroughApp(GUIDE, PASSWORD);

		// before the guide accepts, the tourist's contact stays hidden
		OrderDetailActivity pending = openDetail(orderId);
		waitForStatus(pending, "待确认");
		// Until the order is accepted, the phone row shows a hint instead of a number, and the
		// phone screen gets INTENT_KEY_IS_SHOWN false. The default true makes a missing extra fail
		// the assert.
		assertEquals("接受订单后可查看游客联系方式", textOf(pending, R.id.order_detail_activity_phone_tv));
		click(pending, R.id.order_detail_activity_phone_layout);
		Intent hidden = waitForStarted(pending, OrderPhoneActivity.class);
		assertFalse(hidden.getBooleanExtra(OrderPhoneActivity.INTENT_KEY_IS_SHOWN, true));

		// After accepting on the server, a freshly opened detail shows 86 followed by the
		// tourist's mobile.
		post("/contract/acceptContract", "user_id", guideId, "token", serverLogin(GUIDE)[1], "od_id", orderId);
		OrderDetailActivity detail = openDetail(orderId);
		waitForStatus(detail, "已接受");
		assertEquals("86" + TOURIST, textOf(detail, R.id.order_detail_activity_phone_tv));
		assertNotNull(viewWithText(detail.findViewById(R.id.order_detail_activity_booking_detail_layout), "出发日期"));

		click(detail, R.id.order_detail_activity_phone_layout);
		OrderPhoneActivity phone = launch(OrderPhoneActivity.class, waitForStarted(detail, OrderPhoneActivity.class));
		// The phone screen uses the 0086 form. Tapping it must start a call or dial intent for
		// tel:0086 plus the mobile, with the actual action as the assert message.
		assertEquals("0086" + TOURIST, textOf(phone, R.id.order_phone_activity_inner_phone_tv));
		click(phone, R.id.order_phone_activity_inner_phone_layout);
		Intent call = shadowOf(phone).getNextStartedActivity();
		assertTrue(call.getAction(), Intent.ACTION_CALL.equals(call.getAction()) || Intent.ACTION_DIAL.equals(call.getAction()));
		assertEquals("tel:0086" + TOURIST, call.getDataString());

		click(detail, R.id.order_detail_activity_booking_detail_layout);
		OrderBookingDetailActivity booking = launch(OrderBookingDetailActivity.class,
				waitForStarted(detail, OrderBookingDetailActivity.class));
		// The booking detail shows the note given to bookedOrder and a walk booking for 共2人, with
		// the car-date row hidden.
		assertEquals("带两个孩子", textOf(booking, R.id.order_booking_detail_activity_note_tv));
		assertEquals(View.VISIBLE, booking.findViewById(R.id.order_booking_detail_activity_walk_date_layout).getVisibility());
		assertEquals("共2人", textOf(booking, R.id.order_booking_detail_activity_walk_date_count_tv));
		assertEquals(View.GONE, booking.findViewById(R.id.order_booking_detail_activity_car_date_layout).getVisibility());

		click(detail, R.id.order_detail_activity_flow_layout);
		OrderFlowActivity flow = launch(OrderFlowActivity.class, waitForStarted(detail, OrderFlowActivity.class));
		ListView flows = (ListView) flow.findViewById(R.id.order_flow_activity_flow_listview);
		// A paid order that no one has answered has one flow record.
		assertEquals(1, flows.getAdapter().getCount());
		View paid = flows.getAdapter().getView(0, null, flows);
		assertEquals("旅行者预订", ((TextView) paid.findViewById(R.id.order_flow_list_item_title)).getText().toString());
	}

	// ------------------------------------------------------------------ helpers

	/** A guide, a tourist, and the tourist's paid order for the day, waiting for the guide. */
	private String bookedOrder(String day, String note) {
		// Creates both accounts, names the tourist 游客小林, then books. It sets guideId and tourist,
		// which serverStatus and later touristBooks calls use.
		guideId = newGuide(GUIDE);
		newAccount(TOURIST);
		tourist = serverLogin(TOURIST);
		post("/users/setName", "user_id", tourist[0], "token", tourist[1], "user_name", "游客小林");
		return touristBooks(tourist, guideId, day, note);
	}

	private String acceptedOrder(String day, String note) {
		String orderId = bookedOrder(day, note);
		// Accepts with a fresh guide token. The answer's result must be the order id; otherwise
		// the assert message shows the whole answer.
		String answer = post("/contract/acceptContract", "user_id", guideId, "token", serverLogin(GUIDE)[1], "od_id", orderId);
		assertEquals(answer, orderId, jsonString(answer, "result"));
		return orderId;
	}

	/** The order detail as an order notice opens it. */
	private static OrderDetailActivity openDetail(String orderId) {
		// The intent is built the way an order notice builds it, with null as the second argument.
		return launch(OrderDetailActivity.class, FendatroIntent.getOrderDetailActivityIntent(orderId, null));
	}

	/** Whether the order has this state on the server, as the tourist sees it. */
	private boolean serverStatus(String orderId, int status) {
		String answer = post("/contract/getContract", "user_id", tourist[0], "token", tourist[1], "od_id", orderId);
		// Matches the raw JSON text. The trailing comma keeps 4 from matching 40 or 41, and it
		// also means od_status must not be the object's last field.
		return answer.contains("\"od_status\":" + status + ",");
	}

	/** The list view of the orders tab's page for this state. */
	private static ListView orderList(final FendatroGuideActivity main, final int status) {
		// A one-element array lets the anonymous callable hand the found view back to this method.
		final ListView[] list = new ListView[1];
		waitUntil("the order list for state " + status, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
					// Fragments of other tabs, and tabs not yet added, are skipped.
					if (!(tab instanceof OrderFragment) || !tab.isAdded()) {
						continue;
					}
					// The tab's pages live in its own child fragment manager.
					for (Fragment f : tab.getChildFragmentManager().getFragments()) {
						// A page counts only once its view exists; if several match, the last one
						// found is kept.
						if (f instanceof OrderListFragment && ((OrderListFragment) f).getOrderStatus() == status
								&& f.getView() != null) {
							list[0] = (ListView) f.getView().findViewById(R.id.order_list_fragment_listview);
						}
					}
				}
				return list[0] != null;
			}
		});
		return list[0];
	}

	/** Taps the list's footer (查看更多), which asks for the next page. */
	private static void loadMore(ListView list) {
		// The ListView's adapter includes header and footer views, so its last position is the
		// footer whenever a footer is present.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static void waitForRows(final ListView list, final int rows) {
		waitUntil(rows + " orders in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Headers and footers are not counted: 10 orders plus one footer give getCount()
				// 11 and 10 rows here.
				return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	private static void waitForStatus(final Activity detail, final String status) {
		waitUntil("order status " + status, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return status.equals(textOf(detail, R.id.order_detail_activity_status_tv));
			}
		});
	}

	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static String textOf(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// A missing view fails with its id in the message rather than with a null pointer.
		assertNotNull("no text view " + id, view);
		return view.getText().toString();
	}
}
