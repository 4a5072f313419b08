/*
 * Binds payment-flow records into item_order_flow_list rows through BaseListAdapter's convert.
 * of_type chooses the header style and title: types 1 and 2 get a transparent header with gray
 * text and a title, type 3 a theme-colored header, and type 4 a red header, both with white text.
 * The rest of the row shows the flow id, the currency name from MoneyCurrencyManager, the price, a
 * two-way status label and the note.
 */
package com.fendatro.base.order.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.OrderItemFlowBean;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.lib.R;

import java.util.List;

public class OrderFlowListAdapter extends BaseListAdapter<OrderItemFlowBean> {

	public OrderFlowListAdapter(Context context, List<OrderItemFlowBean> mDatas) {
		super(context, mDatas, R.layout.item_order_flow_list);
	}

	@Override
	public void convert(ViewHolder holder, OrderItemFlowBean item) {

		LinearLayout headerLl = (LinearLayout) holder.getView(R.id.order_flow_list_item_header);
		TextView headerTitleTv = (TextView) holder.getView(R.id.order_flow_list_item_title);
		TextView headerDateTv = (TextView) holder.getView(R.id.order_flow_list_item_date);
		// The creation time goes through TimeUtil's PHP-time conversion and is formatted to the
		// second.
		headerDateTv.setText(TimeUtil.getDateStringFromPhpTime(item.getOf_ctime(), "yyyy-MM-dd HH:mm:ss"));

		// Types 3 and 4 have no title text; it is cleared so a reused row shows none either.
		headerTitleTv.setText(null);
		// Rows are recycled, so each branch sets the header background and both text colors again
		// rather than relying on the previous row.
		if (item.getOf_type() == 1) {
			headerLl.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			headerTitleTv.setText(R.string.order_flow_activity_booking_title);
			headerTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			headerDateTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));

		} else if (item.getOf_type() == 2) {
			headerLl.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			headerTitleTv.setText(R.string.order_flow_activity_pay_back_title);
			headerTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			headerDateTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));

		} else if (item.getOf_type() == 3) {
			headerLl.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
			headerTitleTv.setTextColor(mContext.getResources().getColor(R.color.white));
			headerDateTv.setTextColor(mContext.getResources().getColor(R.color.white));

		} else if (item.getOf_type() == 4) {
			headerLl.setBackgroundColor(mContext.getResources().getColor(R.color.red));
			headerTitleTv.setTextColor(mContext.getResources().getColor(R.color.white));
			headerDateTv.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		TextView orderFlowTv = (TextView) holder.getView(R.id.order_flow_list_item_flow_num);
		orderFlowTv.setText(item.getOf_id());
		TextView flowCurrencyTv = (TextView) holder.getView(R.id.order_flow_list_item_currency);
		flowCurrencyTv.setText(MoneyCurrencyManager.getNameByCode(item.getOf_currency()));
		TextView flowPriceTv = (TextView) holder.getView(R.id.order_flow_list_item_amount);
		flowPriceTv.setText(String.valueOf(item.getOf_price()));
		TextView flowStatusTv = (TextView) holder.getView(R.id.order_flow_list_item_status);
		// Only status 0 reads as awaiting confirmation; any other value, including unexpected
		// ones, shows as finished.
		flowStatusTv.setText(item.getOf_status() == 0 ? R.string.order_flow_activity_confirm_wait
				: R.string.order_flow_activity_finish);
		TextView flowNotesTv = (TextView) holder.getView(R.id.order_flow_list_item_note);
		String notes = item.getOf_note();
		// Notes of 30 or more characters are replaced by the fixed pending text. A 45-character
		// note shows that text, a 29-character note shows as written, and an empty note passes
		// through unchanged.
		if (!AbStrUtil.isEmpty(notes) && notes.length() >= 30) {
			notes = "待处理";
		}
		flowNotesTv.setText(notes);

	}

}
