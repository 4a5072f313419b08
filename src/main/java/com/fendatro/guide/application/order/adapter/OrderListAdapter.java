/*
 * Binds each row of the order list: the user's avatar and name, the start date, an area name
 * looked up in the local area table, the day count, the price with its currency, and a status line
 * chosen from the item's od_status. For statuses 2 and 3 the status line depends on time, computed
 * from the order's creation time, the device clock and OrderManager.serverTimeDiff, so it changes
 * only when the row is bound again. When a status-3 order has run out of time and is not yet
 * flagged as server-overdue, convert asks the server to check it. On a plain success the item
 * becomes status 5, is saved to the order table and is announced through a local broadcast whose
 * action string matches the one OrderListFragment's event filter uses.
 */
package com.fendatro.guide.application.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.order.OrderManager;
import com.fendatro.guide.constants.FendatroUrl;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseListAdapter<OrderListItemBean> {

	/**
	 * Defaults to 2 when the two-argument constructor is used, and the three-argument constructor
	 * replaces it. Rows are rendered from each item's own od_status.
	 */
	private int orderStatus = 2;	// 订单状态

	public OrderListAdapter(Context context, List<OrderListItemBean> mList) {
		super(context, mList, R.layout.item_order_list);
	}

	public OrderListAdapter(Context context, List<OrderListItemBean> mList, int orderStatus) {
		super(context, mList, R.layout.item_order_list);
		this.orderStatus = orderStatus;
	}

	@Override
	public void convert(ViewHolder holder, OrderListItemBean item) {
		// Rows are recycled, so the texts set below replace what an earlier item left behind,
		// except the time text when the status falls outside 2 to 9.
		ImageView headerImageView = (ImageView) holder.getView(R.id.order_list_item_header_iv);
		TextView imgTextView = (TextView) holder.getView(R.id.order_list_item_img_textview);
		TextView dateTextView = (TextView) holder.getView(R.id.order_list_item_date_tv);
		TextView areaTextView = (TextView) holder.getView(R.id.order_list_item_area_tv);
		TextView dateAmoTextView = (TextView) holder.getView(R.id.order_list_item_date_amount_tv);
		TextView timeTextView = (TextView) holder.getView(R.id.order_list_item_time_tv);
		TextView moneyTextView = (TextView) holder.getView(R.id.order_list_item_money_tv);
		TextView noticeTextView = (TextView) holder.getView(R.id.order_list_item_notice_tv);
		ImageView statusImageView = (ImageView) holder.getView(R.id.order_list_item_status_iv);

		BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(item.getUser_avatar()), headerImageView,
				BitmapHelper.headOptions);
		imgTextView.setText(AbStrUtil.stringNotNull(item.getUser_name()));
		dateTextView.setText(mContext.getString(R.string.order_list_item_notice_text_start_journey, item
				.getOdStartYMD()));
		// The lookup runs only for a non-empty od_area. An empty code, or one missing from the
		// area table, sets a blank area text rather than leaving a recycled row's old name.
		AreaItemBean areaItemBean = null;
		if (!AbStrUtil.isEmpty(item.getOd_area())) {
			areaItemBean = FendatroBaseApp.getInstance().getDB_Area().getAreaItem(item.getOd_area());
		}
		areaTextView.setText(areaItemBean != null ? areaItemBean.getArea_name() : "");
		dateAmoTextView.setText(mContext.getString(R.string.order_list_item_date_amount, item.getOd_days()));
		// Price and currency name are joined with no separator: a price of 300 is followed
		// directly by the name MoneyCurrencyManager returns for od_currency.
		moneyTextView.setText(item.getOd_price() + MoneyCurrencyManager.getNameByCode(item.getOd_currency()));
		switch (item.getOd_status()) {
		case 2:
			Date confirmTime = TimeUtil.getDateFromPhpTime(item.getOd_ctime());
			Date currentTime = new Date();
			// Remaining time is the deadline minus now, corrected by the server clock offset. It
			// is od_ctime plus the span from TimeUtil.millisecondsOfDay(1, 0, 0), minus the device
			// time, plus OrderManager.serverTimeDiff. Zero or less shows the overdue text, and
			// anything more shows the unpaid text.
			long confirmTimeouts = confirmTime.getTime() + TimeUtil.millisecondsOfDay(1, 0, 0)
					- currentTime.getTime() + OrderManager.serverTimeDiff;
			if (confirmTimeouts <= 0) {
				timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_overdue));
				statusImageView.setImageResource(R.drawable.icn_order_status_overdue);
			} else {
				timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_unpay));
				statusImageView.setImageResource(R.drawable.icn_order_status_problem);
			}
			break;
		case 3:
			Date receiverTime = TimeUtil.getDateFromPhpTime(item.getOd_ctime());
			currentTime = new Date();
			// Uses the same formula with TimeUtil.millisecondsOfDay(24, 0, 0) as the span. A
			// positive remainder becomes the countdown shown below.
			long receiverTimeouts = receiverTime.getTime() + TimeUtil.millisecondsOfDay(24, 0, 0)
					- currentTime.getTime() + OrderManager.serverTimeDiff;
			if (receiverTimeouts <= 0) {
				// convert runs on every rebind, so an expired row sends this check again on each
				// bind until a successful response sets the server-overdue flag.
				if (!item.isServerOverdue()) {
					sendCheckOrderRequest(item);
				}
				timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_overdue));
				statusImageView.setImageResource(R.drawable.icn_order_status_overdue);
			} else {
				// Clearing the flag while time remains lets a later expiry send the check again.
				if (item.isServerOverdue()) {
					item.setServerOverdue(false);
				}
				// Minutes are split into hours and minutes: 135 minutes gives 135 / 60 = 2 and 135
				// % 60 = 15, shown as "2小时15分钟".
				int minuts = TimeUtil.getMinutsFromMillis(receiverTimeouts);
				String timeResult = minuts / 60 + "小时" + minuts % 60 + "分钟";
				timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_unconfirmed, timeResult));
				statusImageView.setImageResource(R.drawable.icn_order_status_problem);
			}
			break;
		case 4:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_accepted));
			statusImageView.setImageResource(R.drawable.icn_order_status_accept);
			break;
		case 5:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_refused));
			statusImageView.setImageResource(R.drawable.icn_order_status_refused);
			break;
		case 6:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_finished));
			statusImageView.setImageResource(R.drawable.icn_order_status_accept);
			break;
		case 7:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_commented));
			statusImageView.setImageResource(R.drawable.icn_order_status_accept);
			break;
		case 8:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_canceled_user));
			statusImageView.setImageResource(R.drawable.icn_order_status_break);
			break;
		case 9:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_canceled_guide));
			statusImageView.setImageResource(R.drawable.icn_order_status_break);
			break;
		default:
			break;
		}
		// Runs after the switch, so the icon chosen in each case is hidden and only the time text
		// shows the status.
		statusImageView.setVisibility(View.GONE);
	}

	/**
	 * 检测订单是否过期
	 */
	private void sendCheckOrderRequest(final OrderListItemBean orderBean) {
		// The handler changes the bean passed in, the same object convert was given, so its new
		// values appear at that row's next bind.
		HttpManager.get(mContext, FendatroUrl.getFullUrl(FendatroUrl.URL_CHECK_ORDER), orderBean.getOd_id(),
				new FendatroHttpResponseHandler(mContext) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody,
								ResultOnlyBean.class);
						// Code "1001" is accepted even when isSuccess is false. A null parse
						// result or any other failure leaves the item unchanged, so a later bind
						// asks again.
						if (baseBean != null && (baseBean.isSuccess() || "1001".equals(baseBean.getCode()))) {
							if ("1001".equals(baseBean.getCode())) {
								// For "1001" the server's time value is added to od_ctime and
								// stored as od_utime, while od_status and the overdue flag stay as
								// they are.
								long timeLeft = baseBean.getTime();
								orderBean.setOd_utime(orderBean.getOd_ctime() + timeLeft);
							} else {
								L.i("订单过期成功");
								// The flag stops convert from sending further checks for this
								// item.
								orderBean.setServerOverdue(true);
								orderBean.setOd_status(5); // 已过期
								// 本地广播（通知订单过期）
								Intent intent = new Intent("OrderEventBroadcast.INTENT_FILTER_ACTION");
								// The extras describe a move from status 3 to status 5 and carry
								// the bean. The action string equals the one OrderListFragment
								// builds its event filter from.
								intent.putExtra("OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_FROM", 3);
								intent.putExtra("OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_TO", 5);
								intent.putExtra("OrderEventBroadcast.INTENT_KEY_ORDER_ITEM_BEAN", orderBean);
								LocalBroadcastManager.getInstance(FendatroApp.getInstance()).sendBroadcast(intent);
								// The updated bean is stored under the logged-in user's id.
								FendatroBaseApp.getInstance().getDb_Order().save(FendatroApp.getUserLoginId(), orderBean);
							}
						}
					}
				});
	}
}
