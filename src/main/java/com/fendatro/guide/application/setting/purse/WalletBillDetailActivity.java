/*
 * Shows one bill record passed in the intent under INTENT_KEY_BILL_ITEM_BEAN. The amount uses the
 * bean's own signed format. The type and status labels come from PurseUtils, and the date comes
 * from of_ctime through TimeUtil. If the bean is missing, the screen shows a toast and closes.
 */
package com.fendatro.guide.application.setting.purse;

import android.os.Bundle;
import android.widget.TextView;

import com.dalnotra.util.TimeUtil;
import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

public class WalletBillDetailActivity extends BaseActivity {

	/**
	 * Callers must put the WalletBillItemBean under this key; note that its text does not match
	 * this class's name.
	 */
	public static final String INTENT_KEY_BILL_ITEM_BEAN = "BillDetailActivity.INTENT_KEY_BILL_ITEM_BEAN";

	private WalletBillItemBean billItemBean;
	private TextView moneyTextView;
	private TextView typeTextView;
	private TextView dateTextView;
	private TextView billIdTextView;
	private TextView statusTextView;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_wallet_bill_detail);
		initTitle("账单详情");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			billItemBean = (WalletBillItemBean) getIntent().getSerializableExtra(INTENT_KEY_BILL_ITEM_BEAN);
		}
	}

	@Override
	public void initView() {
		moneyTextView = (TextView) findViewById(R.id.bill_detail_activity_money_tv);
		typeTextView = (TextView) findViewById(R.id.bill_detail_activity_type_tv);
		dateTextView = (TextView) findViewById(R.id.bill_detail_activity_date_tv);
		billIdTextView = (TextView) findViewById(R.id.bill_detail_activity_bill_id_tv);
		statusTextView = (TextView) findViewById(R.id.bill_detail_activity_status_tv);
	}

	@Override
	public void setViewData() {
		// initData leaves the bean null when the intent or extra is missing, so this check keeps
		// the setters below from dereferencing it.
		if (billItemBean == null) {
			showToast("数据异常");
			finish();
		} else {
			moneyTextView.setText(billItemBean.getMoneyStr());
			typeTextView.setText(PurseUtils.getBillTypeStr(billItemBean.getOf_type()));
			dateTextView.setText(TimeUtil.getDateStringFromPhpTime(billItemBean.getOf_ctime()));
			// The bill id shown is of_id, not the order number od_billno.
			billIdTextView.setText(billItemBean.getOf_id());
			statusTextView.setText(PurseUtils.getBillStatusStr(billItemBean.getOf_status()));
		}
	}

}
