/*
 * Binds order summaries into item_order_list rows: the counterpart's avatar and name, the start
 * date, the area, the day count, the price with its currency name, and a status line chosen by
 * od_status. For unconfirmed and unpaid orders it works out the time left from the creation time,
 * a fixed window and OrderHelper.serverTimeDiff. When an unconfirmed order looks overdue locally
 * and the bean is not flagged serverOverdue, convert calls sendCheckOrderRequest. Its callback
 * changes the bean in place. On a server-side expiry it also marks the bean refused, saves it and
 * redraws the list, so later binds leave the unconfirmed branch.
 */
package com.fendatro.base.order.adapter;

import android.content.Context;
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
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.order.OrderHelper;
import com.fendatro.base.order.OrderType;
import com.fendatro.lib.R;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * @Description 订单列表适配器
 * 
 */

public class OrderListAdapter extends BaseListAdapter<OrderListItemBean> {

	public OrderListAdapter(Context context, List<OrderListItemBean> items) {
		super(context, items, R.layout.item_order_list);
	}

	@Override
	public void convert(ViewHolder holder, OrderListItemBean item) {

		ImageView orderListIv = (ImageView) holder.getView(R.id.order_list_item_header_iv);
		TextView orderListIvTv = (TextView) holder.getView(R.id.order_list_item_img_textview);
		TextView orderListDateTv = (TextView) holder.getView(R.id.order_list_item_date_tv);
		TextView orderListAreaTv = (TextView) holder.getView(R.id.order_list_item_area_tv);
		TextView orderListDateAmountTv = (TextView) holder.getView(R.id.order_list_item_date_amount_tv);
		TextView orderListTimeTv = (TextView) holder.getView(R.id.order_list_item_time_tv);
		TextView orderListPriceTv = (TextView) holder.getView(R.id.order_list_item_money_tv);
		TextView orderListNoticeTv = (TextView) holder.getView(R.id.order_list_item_notice_tv);
		ImageView orderListIcnIv = (ImageView) holder.getView(R.id.order_list_item_status_iv);

		// The guide build shows the customer on each row; every other build shows the guide.
		// AbStrUtil.stringNotNull keeps the name view from receiving null.
		if (FendatroBaseApp.getInstance().isGuideApp()) {
			// 显示用户的头像和名字
			BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(item.getUser_avatar()), orderListIv,BitmapHelper.headOptions);
			orderListIvTv.setText(AbStrUtil.stringNotNull(item.getUser_name()));
		} else {
			BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(item.getGuide_avatar()), orderListIv,BitmapHelper.headOptions);
			orderListIvTv.setText(AbStrUtil.stringNotNull(item.getGuide_name()));
		}
		orderListDateTv
				.setText(mContext.getString(R.string.order_list_item_notice_text_start_journey, item.getOdStartYMD()));

		// The area database is queried only for a non-empty od_area. A missing or unknown area
		// leaves the field blank instead of keeping a recycled row's text.
		AreaItemBean areaItem = null;
		if (!AbStrUtil.isEmpty(item.getOd_area())) {
			areaItem = FendatroBaseApp.getInstance().getDB_Area().getAreaItem(item.getOd_area());
		}
		orderListAreaTv.setText(areaItem != null ? areaItem.getArea_name() : "");

		orderListDateAmountTv.setText(mContext.getString(R.string.order_list_item_date_amount, item.getOd_days()));

		// 价格
		orderListPriceTv.setText(item.getOd_price() + MoneyCurrencyManager.getNameByCode(item.getOd_currency()));

		// 状态显示
		switch (item.getOd_status()) {
		case OrderType.ORDER_TYPE_CANCEG:
			orderListTimeTv.setText(mContext.getString(R.string.order_detail_title_canceled_guide));
			orderListIcnIv.setImageResource(R.drawable.icn_order_status_break);
			break;
		case OrderType.ORDER_TYPE_CANCEU:
			orderListTimeTv.setText(mContext.getString(R.string.order_detail_title_canceled_user));
			orderListIcnIv.setImageResource(R.drawable.icn_order_status_break);
			break;
		case OrderType.ORDER_TYPE_ACCEPTED:
			orderListTimeTv.setText(mContext.getString(R.string.order_list_item_notice_text_accepted));
			orderListIcnIv.setImageResource(R.drawable.icn_order_status_accept);
			break;
		case OrderType.ORDER_TYPE_FINISH:
			orderListTimeTv.setText(mContext.getString(R.string.order_list_item_notice_text_finished));
			orderListIcnIv.setImageResource(R.drawable.icn_order_status_accept);
			break;
		case OrderType.ORDER_TYPE_REFUSED:
			orderListTimeTv.setText(mContext.getString(R.string.order_list_item_notice_text_refused));
			orderListIcnIv.setImageResource(R.drawable.icn_order_status_refused);
			break;
		case OrderType.ORDER_TYPE_REMARK:
			orderListTimeTv.setText(mContext.getString(R.string.order_list_item_notice_text_commented));
			orderListIcnIv.setImageResource(R.drawable.icn_order_status_accept);
			break;
		case OrderType.ORDER_TYPE_UN_CONFIRMED:

			Date createDate = TimeUtil.getDateFromPhpTime(item.getOd_ctime());
			// Time left = creation time + window − local now + serverTimeDiff. The offset lets a
			// skewed device clock still agree with the server about the deadline.
			long confirmTime = createDate.getTime() + TimeUtil.millisecondsOfDay(24, 0, 0) - new Date().getTime()
					+ OrderHelper.serverTimeDiff;// 求毫秒
			if (confirmTime <= 0) {
				// Every bind of an overdue row that is not yet flagged sends a check. The row
				// shows overdue right away, without waiting for the reply.
				if (!item.isServerOverdue()) {// 如果服务器没有返回已经过期,去请求服务器验证
					sendCheckOrderRequest(item);
				}
				orderListTimeTv.setText(mContext.getString(R.string.order_list_item_notice_text_overdue));
				orderListIcnIv.setImageResource(R.drawable.icn_order_status_overdue);
			} else {
				// If the countdown is positive again, for example after the server moved the
				// deadline, the flag is cleared so a later expiry triggers a new check.
				if (item.isServerOverdue()) {
					item.setServerOverdue(false);
				}
				// Minutes are split into hours and minutes. For example, 125 minutes gives 2 hours
				// and 5 minutes, shown as "2小时5分钟".
				int minuts = TimeUtil.getMinutsFromMillis(confirmTime);
				int hour = minuts / 60;
				int min = minuts % 60;
				String confirmTimeStr = hour + "小时" + min + "分钟";
				orderListTimeTv.setText(mContext.getString(R.string.order_list_item_notice_text_unconfirmed,
						confirmTimeStr));
				orderListIcnIv.setImageResource(R.drawable.icn_order_status_problem);
			}
			break;
		case OrderType.ORDER_TYPE_UN_PAY:
			Date unPayDate = TimeUtil.getDateFromPhpTime(item.getOd_ctime());
			// Same formula as above, with the shorter millisecondsOfDay(1, 0, 0) window. No server
			// check is made here; an expired unpaid order only shows as overdue.
			long unPayTime = unPayDate.getTime() + TimeUtil.millisecondsOfDay(1, 0, 0) - new Date().getTime()
					+ OrderHelper.serverTimeDiff;// 求毫秒
			if (unPayTime <= 0) {
				orderListTimeTv.setText(mContext.getString(R.string.order_list_item_notice_text_overdue));
				orderListIcnIv.setImageResource(R.drawable.icn_order_status_overdue);
			} else {
				orderListTimeTv.setText(mContext.getString(R.string.order_list_item_notice_text_unpay));
				orderListIcnIv.setImageResource(R.drawable.icn_order_status_problem);
			}
			break;
		default:
			break;
		}
		// These run after the switch for every status, so each row ends with its time text
		// disabled and its status icon gone.
		orderListTimeTv.setEnabled(false);
		orderListIcnIv.setVisibility(View.GONE);

	}

	/**
	 * Asks the server to check an order by od_id. Only a parsed reply that either succeeds or
	 * carries code 1001 changes the bean. Other replies and a null parse leave it as it was.
	 */
	private void sendCheckOrderRequest(final OrderListItemBean orderBean) {
		HttpManager.get(mContext, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_CHECK_ORDER), orderBean.getOd_id(),
				new FendatroHttpResponseHandler(mContext) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
						if (baseBean != null && (baseBean.isSuccess() || 1001 == baseBean.getCode())) {// 告诉服务器了
							// Code 1001 means not yet expired. The returned time is added to
							// od_ctime and stored as od_utime. The countdown above still reads
							// od_ctime.
							if (1001 == baseBean.getCode()) {// 说明还没有过期,更新本地
								long overDueTime = baseBean.getTime();
								orderBean.setOd_utime(orderBean.getOd_ctime() + overDueTime);
							} else {// 说明server端已经处理成过期
								L.i("订单过期成功");
								orderBean.setServerOverdue(true);
								// Marking the order refused moves it out of the unconfirmed
								// branch. The notify redraws the rows, and the save stores the
								// bean under the logged-in user's id.
								orderBean.setOd_status(OrderType.ORDER_TYPE_REFUSED);
								OrderListAdapter.this.notifyDataSetChanged();
								FendatroBaseApp.getInstance().getDb_Order()
										.save(FendatroBaseApp.getUserLoginId(), orderBean);

							}
						}
					}
				});
	}

}
