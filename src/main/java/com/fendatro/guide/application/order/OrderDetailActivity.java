/*
 * Implements the guide-side hooks of BaseOrderDetailActivity. The displayed order comes from the
 * loaded orderBean, falling back to the list item passed in the intent, and tourist details fall
 * back the same way. A pending order shows a countdown, refreshed each minute through
 * countDownHandler while time is left. Accepting or refusing follows onClick, then
 * showHandleDialog, then handleOrder, then onOrderStatusChanged. That last step updates the local
 * copy, the database and OrderManager, posts EventBus events and reloads the detail. Cancel,
 * comment and complain results come back through onActivityResult.
 */
package com.fendatro.guide.application.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.bean.OrderItemFlowBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.common.CommonHeadTipActivity;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.guide.CostExplanFragment;
import com.fendatro.base.guide.RefundFragment;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.order.BaseOrderDetailActivity;
import com.fendatro.base.order.OrderBookingDetailActivity;
import com.fendatro.base.order.OrderFlowActivity;
import com.fendatro.base.order.OrderHelper;
import com.fendatro.base.order.OrderType;
import com.fendatro.base.order.event.EventOrder;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.R;
import com.fendatro.guide.application.comment.ComplainUserActivity;
import com.fendatro.guide.constants.FendatroUrl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 向导端订单详情：接受/婉拒新订单，查看订单流水、预订详情，取消行程，联系游客，点评或投诉游客。
 * 页面结构、加载和刷新都在 BaseOrderDetailActivity 里，这里是向导端的数据填充、状态显示与操作。
 * <p>
 * 订单号可以从三种 extra 得到："order_id"（FendatroIntent）、INTENT_KEY_ORDER_ID（订单提醒对话框）
 * 或 INTENT_KEY_ORDER_LIST_ITEM_BEAN（订单列表项）。
 */
public class OrderDetailActivity extends BaseOrderDetailActivity {
	/**
	 * Extra holding only an order id, read in initData when the base did not already set orderId.
	 */
	public static final String INTENT_KEY_ORDER_ID = "OrderDetailActivity.INTENT_KEY_ORDER_ID";
	/**
	 * Extra holding a serializable OrderListItemBean; it is shown until the detail loads and
	 * supplies od_id as the last fallback.
	 */
	public static final String INTENT_KEY_ORDER_LIST_ITEM_BEAN = "OrderDetailActivity.INTENT_KEY_ORDER_LIST_ITEM_BEAN";

	/**
	 * Request codes matched in onActivityResult, next to the inherited REQUEST_CODE_ORDER_CANCEL.
	 */
	private static final int REQUEST_CODE_COMMENT_USER = 13;
	private static final int REQUEST_CODE_COMPLAIN_USER = 14;

	/** 新订单需在创建后 24 小时内确认 */
	private static final int CONFIRM_HOURS = 24;
	/** 倒计时刷新间隔 */
	private static final long COUNT_DOWN_PERIOD = 60 * 1000;

	/**
	 * 从订单列表进入时带来的列表项，详情加载完成前先用它显示
	 */
	private OrderListItemBean orderListItemBean;

	/**
	 * Created with the activity, so its callbacks run on the activity's looper thread, where the
	 * views can be touched.
	 */
	private final Handler countDownHandler = new Handler();
	/**
	 * Each tick calls the inherited setStatusVisable. setOrderStatus removes any pending tick
	 * before posting a new one, so at most one tick is queued.
	 */
	private final Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {
			setStatusVisable();
		}
	};

	@Override
	public void initData(Bundle savedInstanceState) {
		// super runs first so an orderId set by the base class wins; the two extras here are used
		// only, in order, when orderId is still empty.
		super.initData(savedInstanceState);
		if (getIntent() != null) {
			orderListItemBean = (OrderListItemBean) getIntent().getSerializableExtra(INTENT_KEY_ORDER_LIST_ITEM_BEAN);
			if (AbStrUtil.isEmpty(orderId)) {
				orderId = getIntent().getStringExtra(INTENT_KEY_ORDER_ID);
			}
			if (AbStrUtil.isEmpty(orderId) && orderListItemBean != null) {
				orderId = orderListItemBean.getOd_id();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any queued countdown tick so it cannot touch views after the activity is
		// destroyed.
		countDownHandler.removeCallbacks(countDownRunnable);
		super.onDestroy();
	}

	/**
	 * 当前显示的订单项：详情加载后取详情中的，否则取列表带来的
	 */
	private OrderListItemBean getOrderItem() {
		// The detail's item is preferred because it is fresher than the list item the activity was
		// opened with.
		if (orderBean != null && orderBean.getOrderItem() != null) {
			return orderBean.getOrderItem();
		}
		return orderListItemBean;
	}

	/**
	 * 下单的游客
	 */
	private String getTouristId() {
		// Prefers a non-empty user id from the loaded detail, then the item's od_user; it can
		// return null when neither exists.
		if (orderBean != null && orderBean.getUsers() != null && !AbStrUtil.isEmpty(orderBean.getUsers().getUser_id())) {
			return orderBean.getUsers().getUser_id();
		}
		OrderListItemBean item = getOrderItem();
		return item == null ? null : item.getOd_user();
	}

	private String getTouristName() {
		if (orderBean != null && orderBean.getUsers() != null && !AbStrUtil.isEmpty(orderBean.getUsers().getUser_name())) {
			return orderBean.getUsers().getUser_name();
		}
		OrderListItemBean item = getOrderItem();
		// Never returns null, so it can go straight into setText and intent extras.
		return item == null ? "" : AbStrUtil.stringNotNull(item.getUser_name());
	}

	private String getTouristAvatar() {
		if (orderBean != null && orderBean.getUsers() != null && !AbStrUtil.isEmpty(orderBean.getUsers().getUser_avatar())) {
			return orderBean.getUsers().getUser_avatar();
		}
		OrderListItemBean item = getOrderItem();
		return item == null ? null : item.getUser_avatar();
	}

	/**
	 * 订单的状态：接受后（含完成、评价、取消）才能看到游客联系方式
	 */
	private static boolean isContactShown(int status) {
		// Five statuses qualify. Other statuses, such as unconfirmed or refused, show the hint
		// text instead of the phone number.
		return status == OrderType.ORDER_TYPE_ACCEPTED || status == OrderType.ORDER_TYPE_FINISH
				|| status == OrderType.ORDER_TYPE_REMARK || status == OrderType.ORDER_TYPE_CANCEU
				|| status == OrderType.ORDER_TYPE_CANCEG;
	}

	/**
	 * 新订单剩余的确认时间（毫秒），以服务器时间计
	 */
	private long getConfirmTimeLeft(OrderListItemBean item) {
		// Deadline minus now, with the device clock corrected by OrderHelper.serverTimeDiff. For
		// example, 10.5 hours after creation this gives 13.5 hours, or 48,600,000 ms; a negative
		// value means the 24 hours have passed.
		Date createDate = TimeUtil.getDateFromPhpTime(item.getOd_ctime());
		return createDate.getTime() + TimeUtil.millisecondsOfDay(CONFIRM_HOURS, 0, 0) - new Date().getTime()
				+ OrderHelper.serverTimeDiff;
	}

	@Override
	protected void resetViewData() {
		OrderListItemBean item = getOrderItem();
		// Clears the text fields so a previous order's values do not linger; the header image is
		// left as it is.
		if (item == null) {
			nameTextView.setText("");
			depositTextView.setText("");
			depositCurrencyTextView.setText("");
			createTimeTextView.setText("");
			identifierTextView.setText("");
			statusTextView.setText("");
			phoneTextView.setText("");
			dateTextView.setText("");
			daysTextView.setText("");
			return;
		}

		String avatar = getTouristAvatar();
		// The avatar is loaded only when present; otherwise the previous image stays.
		if (!AbStrUtil.isEmpty(avatar)) {
			BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(avatar), headerImageView);
		}
		nameTextView.setText(getTouristName());
		depositTextView.setText(AbStrUtil.stringNotNull(item.getOd_price()));
		depositCurrencyTextView.setText(MoneyCurrencyManager.getNameByCode(item.getOd_currency()));
		createTimeTextView.setText("下单时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
				.format(TimeUtil.getDateFromPhpTime(item.getOd_ctime())));
		// The bill number is shown when present, otherwise the raw od_id.
		identifierTextView.setText("订单号：" + (AbStrUtil.isEmpty(item.getOd_billno()) ? item.getOd_id() : item.getOd_billno()));
		statusTextView.setText(OrderType.getStatusOrderStr(item.getOd_status()));

		if (isContactShown(item.getOd_status())) {
			UserInfoBean users = orderBean == null ? null : orderBean.getUsers();
			// Prefers the user phone from the loaded detail over the phone stored on the order
			// item.
			String phone = users != null && !AbStrUtil.isEmpty(users.getUser_phone()) ? users.getUser_phone() : item.getOd_phone();
			phoneTextView.setText(AbStrUtil.isEmpty(phone) ? "查看游客联系方式" : phone);
		} else {
			phoneTextView.setText("接受订单后可查看游客联系方式");
		}

		dateTextView.setText(item.getOdStartYMD() + " 至 " + item.getOdEndYMD());
		daysTextView.setText(String.format(Locale.getDefault(), "共%d天", item.getOd_days()));
	}

	@Override
	protected void setViewVisible() {
		// Unlike resetViewData, this assumes orderBean and its item are both non-null.
		OrderListItemBean item = orderBean.getOrderItem();
		int status = item.getOd_status();

		phoneImageView.setVisibility(isContactShown(status) ? View.VISIBLE : View.GONE);

		// 流水
		boolean hasFlows = orderBean.getDetail() != null && orderBean.getDetail().getFlows() != null
				&& !orderBean.getDetail().getFlows().isEmpty();
		flowLayout.setVisibility(hasFlows ? View.VISIBLE : View.GONE);
		if (hasFlows) {
			flowTextView.setText(String.format(Locale.getDefault(), "共%d条", orderBean.getDetail().getFlows().size()));
		}

		// 只有已接受、尚未完成的行程可以取消
		cancelTripLayout.setVisibility(status == OrderType.ORDER_TYPE_ACCEPTED ? View.VISIBLE : View.GONE);
		// The label is set on each call, so it never keeps some other text.
		cancelTripTextView.setText("取消行程");

		// 行程完成后点评游客
		if (status == OrderType.ORDER_TYPE_FINISH || status == OrderType.ORDER_TYPE_REMARK) {
			fastCommentLayout.setVisibility(View.VISIBLE);
			// Uses the same rm_id or remark test as the click guard, so the label and the toast
			// agree.
			fastCommentTextView.setText(isCommented() ? "已点评" : "点评游客");
		} else {
			fastCommentLayout.setVisibility(View.GONE);
		}

		// 订单接受后可以投诉游客
		if (status == OrderType.ORDER_TYPE_ACCEPTED || status == OrderType.ORDER_TYPE_FINISH
				|| status == OrderType.ORDER_TYPE_REMARK || status == OrderType.ORDER_TYPE_CANCEU) {
			complainLayout.setVisibility(View.VISIBLE);
			complainTextView.setText(isComplained() ? "已投诉" : "投诉游客");
		} else {
			complainLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setOrderStatus() {
		// Cancels the previous tick first, so a reload never leaves two countdowns running.
		countDownHandler.removeCallbacks(countDownRunnable);
		OrderListItemBean item = orderBean.getOrderItem();
		int status = item.getOd_status();

		statusLayout.setVisibility(View.VISIBLE);
		// Reset on each call and set true only on the expiry path; showHandleDialog reads it to
		// block accept and refuse.
		isOverdue = false;
		if (status == OrderType.ORDER_TYPE_UN_CONFIRMED) {
			long timeLeft = getConfirmTimeLeft(item);
			// Both the local countdown and the server's overdue flag must allow it, and either one
			// alone can expire the order.
			if (timeLeft > 0 && !item.isServerOverdue()) {
				int minuts = TimeUtil.getMinutsFromMillis(timeLeft);
				twoLineLayout.setVisibility(View.VISIBLE);
				countDownTitleTextView.setText("剩余确认时间");
				// For example, 810 minutes displays as 13小时30分钟.
				countDownDateTextView.setText(minuts / 60 + "小时" + minuts % 60 + "分钟");
				refusedTextView.setVisibility(View.GONE);
				orderHandleLayout.setVisibility(View.VISIBLE);
				handleTextView.setText("游客正在等待您确认订单");
				acceptButton.setEnabled(true);
				refuseButton.setEnabled(true);
				// Schedules the next refresh one COUNT_DOWN_PERIOD, that is 60 seconds, from now.
				countDownHandler.postDelayed(countDownRunnable, COUNT_DOWN_PERIOD);
				return;
			}
			// 超过确认时间，订单已过期
			isOverdue = true;
			showStatusLine("订单已过期");
			return;
		}
		// Every other status shows just its status string, with the accept and refuse area hidden.
		showStatusLine(OrderType.getStatusOrderStr(status));
	}

	/**
	 * 底部只显示一行状态文字
	 */
	private void showStatusLine(String text) {
		twoLineLayout.setVisibility(View.GONE);
		orderHandleLayout.setVisibility(View.GONE);
		refusedTextView.setVisibility(View.VISIBLE);
		refusedTextView.setText(text);
	}

	private boolean isCommented() {
		OrderListItemBean item = getOrderItem();
		// Counts as commented when the item carries an rm_id or the loaded remark has guide text.
		return item != null && (!AbStrUtil.isEmpty(item.getRm_id())
				|| (orderBean != null && orderBean.getRemark() != null && !AbStrUtil.isEmpty(orderBean.getRemark().getGuide())));
	}

	private boolean isComplained() {
		// Depends only on the loaded detail, so before loading it reports false.
		return orderBean != null && !AbStrUtil.isEmpty(orderBean.getComplaint());
	}

	@Override
	protected void startHomepageScreen(String userId) {
		// A missing tourist id leads to a toast instead of an intent with an empty id.
		if (AbStrUtil.isEmpty(userId)) {
			showToast("获取游客信息失败");
			return;
		}
		startActivity(FendatroIntent.getUserHomePageActivityIntent(userId));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The first four actions use only the list item or static pages, so they work before the
		// detail has loaded.
		if (id == R.id.order_detail_activity_header_iv) {
			startHomepageScreen(getTouristId());
			return;
		}
		if (id == R.id.order_detail_activity_contact_btn) {
			startChatScreen();
			return;
		}
		if (id == R.id.order_detail_activity_other_fee_layout) {
			Intent intent = new Intent(this, CommonHeadTipActivity.class);
			intent.putExtra(CommonHeadTipActivity.INTENT_KEY_FRAGMENT_TYPE, CommonHeadTipActivity.FRAGMENT_TYPE_COST_EXPLAN_NOT_INCLUDE);
			intent.putExtra(CostExplanFragment.INTENT_KEY_COST_TYPE, false);
			startActivity(intent);
			return;
		}
		if (id == R.id.order_detail_activity_deposit_rule_layout) {
			startRefundRuleScreen();
			return;
		}
		// 以下操作都需要已加载的订单详情
		if (orderBean == null || orderBean.getOrderItem() == null) {
			showToast("获取订单信息异常");
			return;
		}
		// Everything from here on needs the loaded orderBean, which the check just above
		// guarantees.
		if (id == R.id.order_detail_activity_phone_layout) {
			startOrderPhoneScreen();
		} else if (id == R.id.order_detail_activity_booking_detail_layout) {
			Intent intent = new Intent(this, OrderBookingDetailActivity.class);
			intent.putExtra(OrderBookingDetailActivity.INTENT_KEY_ORDER_BEAN, orderBean);
			startActivity(intent);
		} else if (id == R.id.order_detail_activity_flow_layout) {
			if (orderBean.getDetail() == null || orderBean.getDetail().getFlows() == null
					|| orderBean.getDetail().getFlows().isEmpty()) {
				showToast("暂无订单流水");
			} else {
				Intent intent = new Intent(this, OrderFlowActivity.class);
				// The flows are copied into an ArrayList because putExtra needs a Serializable
				// list type.
				intent.putExtra(OrderFlowActivity.INTENT_KEY_ORDER_FLOW_LIST,
						new ArrayList<OrderItemFlowBean>(orderBean.getDetail().getFlows()));
				startActivity(intent);
			}
		} else if (id == R.id.order_detail_activity_cancel_trip_layout) {
			// Checked again here even though the layout is shown only for accepted orders, in case
			// the status changed after the views were set.
			if (orderBean.getOrderItem().getOd_status() != OrderType.ORDER_TYPE_ACCEPTED) {
				showToast("只能取消已接受的订单");
				return;
			}
			Intent intent = new Intent(this, OrderCancelTripExplanActivity.class);
			intent.putExtra(OrderCancelTripExplanActivity.INTENT_KEY_ORDER_ID, orderBean.getOrderItem().getOd_id());
			// A RESULT_OK return is handled in onActivityResult as a guide cancellation,
			// ORDER_TYPE_CANCEG.
			startActivityForResult(intent, REQUEST_CODE_ORDER_CANCEL);
		} else if (id == R.id.order_detail_activity_fast_comment_layout) {
			if (isCommented()) {
				showToast("此订单已评论");
				return;
			}
			Intent intent = FendatroIntent.getGuideCommentActivityIntent(getTouristId(), orderBean.getOrderItem().getOd_id());
			intent.putExtra("user_name", getTouristName());
			startActivityForResult(intent, REQUEST_CODE_COMMENT_USER);
		} else if (id == R.id.order_detail_activity_complain_layout) {
			if (isComplained()) {
				showToast("您已投诉过此订单");
				return;
			}
			Intent intent = new Intent(this, ComplainUserActivity.class);
			intent.putExtra(ComplainUserActivity.INTENT_KEY_USER_ID, getTouristId());
			intent.putExtra(ComplainUserActivity.INTENT_KEY_ORDER_ID, orderBean.getOrderItem().getOd_id());
			startActivityForResult(intent, REQUEST_CODE_COMPLAIN_USER);
		} else if (id == R.id.order_detail_activity_accept_btn) {
			showHandleDialog(true);
		} else if (id == R.id.order_detail_activity_refuse_btn) {
			showHandleDialog(false);
		}
	}

	/**
	 * 与游客聊天
	 */
	private void startChatScreen() {
		String touristId = getTouristId();
		if (AbStrUtil.isEmpty(touristId)) {
			showToast("获取游客信息失败");
			return;
		}
		// Opens the chat with the tourist-side app key, because the other party uses the tourist
		// app.
		startActivity(FendatroIntent.getMessageActivityIntent(touristId, WXSDKHelper.app_key_tourist));
	}

	/**
	 * 订单的退订政策
	 */
	private void startRefundRuleScreen() {
		OrderListItemBean item = getOrderItem();
		if (item == null) {
			showToast("获取订单信息异常");
			return;
		}
		Intent intent = new Intent(this, CommonHeadTipActivity.class);
		intent.putExtra(CommonHeadTipActivity.INTENT_KEY_FRAGMENT_TYPE, CommonHeadTipActivity.FRAGMENT_TYPE_REFUND);
		intent.putExtra(RefundFragment.INTENT_KEY_REFUND_TYPE, item.getOd_refund());
		// These are the logged-in guide's own avatar and name, not the tourist's.
		if (FendatroApp.getUserInfoBean() != null) {
			intent.putExtra(RefundFragment.INTENT_KEY_USER_HEADER, FendatroApp.getUserInfoBean().getUser_avatar());
		}
		intent.putExtra(RefundFragment.INTENT_KEY_USER_NAME, FendatroApp.getUserName());
		startActivity(intent);
	}

	/**
	 * 确认接受/婉拒订单
	 */
	private void showHandleDialog(final boolean isAccept) {
		// Status and expiry are checked again here because the buttons can be tapped on a view set
		// before the order expired or changed.
		if (orderBean.getOrderItem().getOd_status() != OrderType.ORDER_TYPE_UN_CONFIRMED) {
			showToast("该订单不是待确认的订单");
			return;
		}
		if (isOverdue) {
			showToast("订单已过期");
			return;
		}
		new FendatroCustomDialog(this)
				.setTitleText("提示")
				.setMessageText(isAccept ? "确定接受此订单？" : "确定婉拒此订单？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissed before the request starts, so a second tap cannot send it
						// twice.
						dialog.dismiss();
						handleOrder(isAccept);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 接受或婉拒订单：成功后订单状态由 3 变为 4（已接受）或 5（已婉拒）
	 */
	private void handleOrder(final boolean isAccept) {
		// Captured as final so the success callback reports the same order id that the request was
		// sent for.
		final String odId = orderBean.getOrderItem().getOd_id();
		RequestParams params = FendatroBaseParams.getIdTokenParams();
		params.put("od_id", odId);
		L.i("FendatroParams", (isAccept ? "接受订单params：" : "婉拒订单params：") + params.toString());
		String url = FendatroBaseUrl.getFullUrl(isAccept ? FendatroBaseUrl.URL_ORDER_ACCEPT : FendatroBaseUrl.URL_ORDER_REFUSE);
		// Disabled while the request runs to stop double submission; onFinish re-enables them
		// whether the request succeeds or fails.
		acceptButton.setEnabled(false);
		refuseButton.setEnabled(false);
		HttpManager.post(this, url, params, new FendatroHttpResponseHandler(this, true, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				ResultOnlyBean resultBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				// A null bean means the response could not be parsed, which is shown as a generic
				// failure.
				if (resultBean == null) {
					showToast("操作失败，请重试");
				} else if (!resultBean.isSuccess()) {
					resultBean.showMessageWithCode();
				} else {
					showToast(isAccept ? "已接受订单" : "已婉拒订单");
					// Moves the order to ORDER_TYPE_ACCEPTED or ORDER_TYPE_REFUSED locally before
					// the server reload finishes.
					onOrderStatusChanged(odId, isAccept ? OrderType.ORDER_TYPE_ACCEPTED : OrderType.ORDER_TYPE_REFUSED);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				acceptButton.setEnabled(true);
				refuseButton.setEnabled(true);
			}
		});
	}

	/**
	 * 订单状态在本页改变后：更新本地订单，通知订单列表、首页和本页刷新，再从服务器重新获取详情
	 */
	private void onOrderStatusChanged(String odId, int newStatus) {
		// The old status is read before it is overwritten because OrderManager removes the item
		// from the group of its old status.
		OrderListItemBean item = orderBean.getOrderItem();
		int oldStatus = item.getOd_status();
		item.setOd_status(newStatus);
		// Saved under the current login id, so the local order copy belongs to this user.
		FendatroApp.getInstance().getDb_Order().save(FendatroApp.getUserLoginId(), item);
		OrderManager.getInstance().removeOrderItem(oldStatus, item);
		OrderManager.getInstance().addOrderItem(newStatus, item);
		// 订单列表与本页（notice_type 为 -1 时只更新状态）
		EventBus.getDefault().post(new EventOrder(odId, newStatus));
		// 首页的订单数
		EventBus.getDefault().post(item);
		// Reloads from the server so that values guessed locally are replaced by the server's.
		getOrderDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, and results that arrive before the detail has loaded, are ignored.
		if (resultCode != RESULT_OK || orderBean == null || orderBean.getOrderItem() == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_ORDER_CANCEL) {
			// 向导取消了行程
			onOrderStatusChanged(orderBean.getOrderItem().getOd_id(), OrderType.ORDER_TYPE_CANCEG);
		} else if (requestCode == REQUEST_CODE_COMMENT_USER || requestCode == REQUEST_CODE_COMPLAIN_USER) {
			// Reloads the detail so the 已点评 and 已投诉 labels reflect the new comment or complaint.
			getOrderDetail();
		}
	}
}
