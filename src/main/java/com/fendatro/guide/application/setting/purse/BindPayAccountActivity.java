/*
 * Lets the user bind an Alipay name and account to the wallet passed in the intent. Both fields
 * must be non-empty before the set-account request is posted. On success the same WalletBean is
 * updated locally, posted on EventBus (PurseActivity2.onEventMainThread picks it up to redraw its
 * header and list), and the screen closes.
 */
package com.fendatro.guide.application.setting.purse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.setting.purse.PurseConstants.PurseStatus;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class BindPayAccountActivity extends BaseActivity implements View.OnClickListener {
	// 当前个人钱包
	public static final String INTENT_KEY_WALLET_BEAN = "BindPayAccountActivity.INTENT_KEY_WALLET_BEAN";

	/**
	 * Stays null when the extra is missing; setViewData then finishes the screen, so only a
	 * non-null wallet can reach onClick and setWalletAccount.
	 */
	private WalletBean walletBean;

	private EditText nameEditText;
	private EditText accountEditText;
	private Button nextButton;
	private TextView issueTextView;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_bind_pay_account);
		initTitle("绑定支付宝");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			walletBean = (WalletBean) getIntent().getSerializableExtra(INTENT_KEY_WALLET_BEAN);
		}
	}

	@Override
	public void initView() {
		nameEditText = (EditText) findViewById(R.id.bind_pay_account_activity_name_tv);
		accountEditText = (EditText) findViewById(R.id.bind_pay_account_activity_account_tv);
		nextButton = (Button) findViewById(R.id.bind_pay_account_activity_next_btn);
		issueTextView = (TextView) findViewById(R.id.bind_pay_account_activity_issue_tv);
	}

	@Override
	public void setViewData() {
		// The listeners are attached only when a wallet was passed, so the button can never send a
		// request without a wallet id.
		if (walletBean == null) {
			showToast("未获取到个人钱包");
			finish();
		} else {
			nextButton.setOnClickListener(this);
			issueTextView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_pay_account_activity_next_btn:
			// Trimmed, so a name of only spaces counts as empty; the name is checked before the
			// account, so only the first missing field gets a toast.
			String wa_accname = nameEditText.getText().toString().trim();
			if (AbStrUtil.isEmpty(wa_accname)) {
				showToast("请输入姓名");
				return;
			}
			String wa_account = accountEditText.getText().toString().trim();
			if (AbStrUtil.isEmpty(wa_account)) {
				showToast("请输入支付宝帐号");
				return;
			}
			setWalletAccount(wa_accname, wa_account);
			break;
		case R.id.bind_pay_account_activity_issue_tv:
			startActivity(new Intent(BindPayAccountActivity.this, PurseExplanActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 设置支付宝账号，连同姓名一起进行设置
	 * 
	 * @param wa_accname
	 *            姓名
	 * @param wa_account
	 *            支付宝帐号
	 */
	private void setWalletAccount(final String wa_accname, final String wa_account) {
		// The request carries the wallet id from the intent bean. A null parse result gets a
		// generic toast, and a server failure shows the server's result text through T.show.
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_WALLET_SET_ACCOUNT),
				FendatroParams.walletSetAccountParams(walletBean.getWa_id(), wa_accname, wa_account),
				new FendatroHttpResponseHandler(this, true, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ResultOnlyBean result = FendatroParse.getParseObjectBean(responseBody,
								ResultOnlyBean.class);
						if (result == null) {
							FendatroApp.showToast("数据异常，请重试");
						} else if (result.isSuccess()) {
							showToast("账号绑定成功");
							// The status becomes STATUS_LOCK (2) locally without refetching, so
							// the receiving header shows the arrow and becomes clickable, and its
							// withdraw buttons are disabled because the status is not
							// STATUS_NORMAL.
							walletBean.setWa_status(PurseStatus.STATUS_LOCK);
							walletBean.setWa_accname(wa_accname);
							walletBean.setWa_account(wa_account);
							// Posted before finish so the wallet screen underneath already holds
							// the new account when it returns to view.
							EventBus.getDefault().post(walletBean);
							finish();
						} else {
							T.show(BindPayAccountActivity.this, result.getResult());
						}
					}
				});
	}
}
