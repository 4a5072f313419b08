/*
 * Adapts a list of WalletBillItemBean records into bill rows using the item_wallet_bill_list
 * layout. For each row, convert looks up the type, date, money and status text views and fills
 * them from the bean's ready-made strings, with the date formatted from the bean's wf_ctime value.
 */
package com.fendatro.guide.application.setting.purse;

import android.content.Context;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.guide.R;

import java.util.List;

/**
 * 账单列表适配器
 *
 */
public class WalletBillListAdapter extends BaseListAdapter<WalletBillItemBean> {

    public WalletBillListAdapter(Context context, List<WalletBillItemBean> datas) {
        // The row layout is fixed here, so every row handed to convert is inflated from
        // item_wallet_bill_list.
        super(context, datas, R.layout.item_wallet_bill_list);
    }

    @Override
    public void convert(ViewHolder holder, WalletBillItemBean bean) {
        TextView typeTextView = (TextView) holder.getView(R.id.bill_list_item_type_tv);
        TextView dateTextView = (TextView) holder.getView(R.id.bill_list_item_date_tv);
        TextView moneyTextView = (TextView) holder.getView(R.id.bill_list_item_money_tv);
        TextView statusTextView = (TextView) holder.getView(R.id.bill_list_item_status_tv);

        typeTextView.setText(bean.getTypeStr());
        // wf_ctime is passed through TimeUtil.getDateStringFromPhpTime rather than shown raw, so
        // the row displays a date string.
        dateTextView.setText(TimeUtil.getDateStringFromPhpTime(bean.getWf_ctime()));
        moneyTextView.setText(bean.getMoneyStr());
        statusTextView.setText(bean.getStatusStr());
    }
}
