/*
 * Shows the wallet balance and a status panel for the WalletBean passed in the launching intent,
 * and keeps that panel in step with WalletBean events from the EventBus. setViewData needs the
 * bean read by initData and the views found by initView. It fills the amount, wires the help link
 * and registers for events. resetViewStatus hides every panel already inflated and then shows the
 * one for the current wa_status, inflating it on first use; each event calls it again with the new
 * bean.
 */
package com.fendatro.guide.application.setting.purse;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.TextView;

import com.fendatro.guide.R;
import com.fendatro.guide.application.order.customservice.ContactServiceActivity;
import com.fendatro.guide.lib.view.BaseActivity;

import de.greenrobot.event.EventBus;

public class PurseDetailActivity extends BaseActivity {

	/**
	 * tv_money_num shows the locked part of the balance; tv_qa is underlined and opens
	 * PurseExplanActivity.
	 */
	private TextView tv_money_num, tv_qa;
	// 未绑定账号状态
	private View view_unbind;
	// 待审核状态
	private View view_verify;
	// 余额锁定状态
	private View view_lock;

	/**
	 * Null until initData runs, and replaced by each WalletBean event. The bind button reads this
	 * field at click time, so it passes the latest bean.
	 */
	private WalletBean walletBean = null;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_purse_detail);

		initTitle("丸子钱包");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// A missing extra leaves this null, and setViewData then shows a toast and closes the
		// screen.
		walletBean = (WalletBean) getIntent().getSerializableExtra("item_wallet_bean");
	}

	@Override
	public void initView() {
		tv_money_num = (TextView) findView(R.id.activity_purse_detail_money_tv);
		tv_qa = (TextView) findView(R.id.activity_purse_detail_qa_tv);
	}

	@Override
	public void setViewData() {
		if (walletBean == null) {
			showToast("数据出错");
			finish();
		} else {
			resetViewStatus();
			// The amount comes from total.getLock(), not wa_total; e.g. a lock value of "120.00"
			// shows "¥ 120.00". Events do not rewrite this text.
			tv_money_num.setText(String.format("¥ %s", walletBean.getTotal().getLock()));
			tv_qa.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_qa.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(PurseDetailActivity.this, PurseExplanActivity.class));
				}
			});
			// Registration happens only when a bean exists, after the views are set up.
			EventBus.getDefault().register(this);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void resetViewStatus() {
		// -1未绑定，1审核中，2锁定中，3正常
		if (view_unbind != null) {
			view_unbind.setVisibility(View.GONE);
		}
		if (view_verify != null) {
			view_verify.setVisibility(View.GONE);
		}
		if (view_lock != null) {
			view_lock.setVisibility(View.GONE);
		}

		// Status 3 and any value not listed leave every panel hidden.
		switch (walletBean.getWa_status()) {
		case -1:
			// A ViewStub can be inflated only once, so the inflated view is kept in the field and
			// reused on later calls.
			if (view_unbind == null) {
				ViewStub viewStub_unbind = (ViewStub) findView(R.id.activity_purse_detail_unbind_viewstub);
				view_unbind = viewStub_unbind.inflate();
			}
			view_unbind.setVisibility(View.VISIBLE);
			dealUnbind(view_unbind);
			break;
		case 1:
			if (view_verify == null) {
				ViewStub viewStub_verify = (ViewStub) findView(R.id.activity_purse_detail_verify_viewstub);
				view_verify = viewStub_verify.inflate();
			}
			view_verify.setVisibility(View.VISIBLE);
			dealUnpass(view_verify);
			break;
		case 2:
			if (view_lock == null) {
				ViewStub viewStub_lock = (ViewStub) findView(R.id.activity_purse_detail_lock_viewstub);
				view_lock = viewStub_lock.inflate();
			}
			view_lock.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * EventBus delivers each posted WalletBean here on the main thread; only the status panels are
	 * redrawn.
	 */
	public void onEventMainThread(WalletBean walletBean) {
		this.walletBean = walletBean;
		resetViewStatus();
	}

	private void dealUnbind(final View parentView) {
		final View v = parentView.findViewById(R.id.activity_purse_detail_status_unbind_add_account);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(PurseDetailActivity.this, BindPayAccountActivity.class);
				// The receiving screen must read this same literal key.
				i.putExtra("BindPayAccountActivity.INTENT_KEY_WALLET_BEAN", walletBean);
				startActivity(i);
			}
		});

	}

	private void dealUnpass(final View parentView) {
		final View v = parentView.findViewById(R.id.activity_purse_detail_status_unpass_contact_server);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(PurseDetailActivity.this, ContactServiceActivity.class));
			}
		});
	}

}
