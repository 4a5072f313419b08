/*
 * Shows the user's wallet balance and bound payout account, and leads to account binding,
 * withdrawal, a help page and the bill list. On creation it fetches the wallet and also asks the
 * server about unfinished requirement orders. A reply code of 1000 opens a warning screen, and
 * that screen's RESULT_OK closes this one. The fetched WalletBean lives in a field that onClick
 * and the display code read; until it arrives, a tap on any registered view shows a toast and
 * closes the screen. RESULT_OK from the binding or withdrawal screens fetches the wallet again and
 * redraws it through refreshViewData.
 */
package com.fendatro.guide.application.setting.purse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PurseActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that pair each launched screen with its handling in onActivityResult.
	 */
	private static final int REQUEST_CODE_BIND_ACCOUNT_SCREEN = 11;
	private static final int REQUEST_CODE_WITHDRAW_SCREEN = 12;
	private static final int REQUEST_CODE_UN_FINISH_ORDER_WARNING_SCREEN = 13;

	/**
	 * Null until getWallet succeeds, then replaced on each successful fetch.
	 */
	private WalletBean walletBean;

	private TextView moneyTextView;
	private Button withdrawButton;
	private RelativeLayout accountLayout;
	private TextView accountNameTextView;
	private TextView accountNumTextView;
	private LinearLayout addAccountLayout;
	private TextView issueTextView;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_purse);
		initTitle("钱包");
		// The right title button opens the bill list and does not depend on walletBean.
		setRightTitleBtn("账单", R.color.text_white, R.color.transparent, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startBillListScreen();
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Both requests are asynchronous; their replies update the screen later through
		// refreshViewData or by opening the warning screen.
		getWallet();
		checkFinishRequirementOrders();
	}

	@Override
	public void initView() {
		moneyTextView = (TextView) findViewById(R.id.purse_activity_money_tv);
		withdrawButton = (Button) findViewById(R.id.purse_activity_withdraw_btn);
		accountLayout = (RelativeLayout) findViewById(R.id.purse_activity_account_layout);
		accountNameTextView = (TextView) findViewById(R.id.purse_activity_account_name_tv);
		accountNumTextView = (TextView) findViewById(R.id.purse_activity_account_number_tv);
		addAccountLayout = (LinearLayout) findViewById(R.id.purse_activity_add_account_layout);
		issueTextView = (TextView) findViewById(R.id.purse_activity_issue_tv);
	}

	@Override
	public void setViewData() {
		// If the wallet has not arrived yet, this shows the add-account row.
		refreshViewData();

		withdrawButton.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		addAccountLayout.setOnClickListener(this);
		issueTextView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from binding or withdrawing reloads the wallet so the balance and account
		// reflect the change; other results leave the screen as it is.
		if (requestCode == REQUEST_CODE_BIND_ACCOUNT_SCREEN && resultCode == Activity.RESULT_OK) {
			getWallet();
		} else if (requestCode == REQUEST_CODE_WITHDRAW_SCREEN && resultCode == Activity.RESULT_OK) {
			getWallet();
		} else if (requestCode == REQUEST_CODE_UN_FINISH_ORDER_WARNING_SCREEN && resultCode == Activity.RESULT_OK) {
			// Confirming the unfinished-order warning closes the wallet screen too.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (walletBean == null) {
			showToast("未获取到个人钱包");
			finish();
		} else {
			Intent intent = null;
			switch (v.getId()) {
			// 提现
			case R.id.purse_activity_withdraw_btn:
				// validate shows its own toast when withdrawal is not allowed.
				if (validate()) {
					intent = new Intent(this, WithdrawActivity.class);
					intent.putExtra("WithdrawActivity.INTENT_KEY_WALLET_BEAN", walletBean);
					startActivityForResult(intent, REQUEST_CODE_WITHDRAW_SCREEN);
				}
				break;

			// 账户未设置
			case R.id.purse_activity_add_account_layout:
				intent = new Intent(this, BindPayAccountActivity.class);
				intent.putExtra("BindPayAccountActivity.INTENT_KEY_WALLET_BEAN", walletBean);
				startActivityForResult(intent, REQUEST_CODE_BIND_ACCOUNT_SCREEN);
				break;

			// 解释页面
			case R.id.purse_activity_issue_tv:
				intent = new Intent(this, PurseExplanActivity.class);
				startActivity(intent);
				break;
			// Taps on the bound-account row reach here and do nothing.
			default:
				break;
			}
		}
	}

	/**
	 * Allows withdrawal only when an account is bound and the wallet is enabled. Otherwise it
	 * picks a toast by wa_status: 1 and 2 get review messages, and any other value gets a
	 * contact-support message.
	 */
	private boolean validate() {
		/**
		 * 1.没绑定账户的
		 */
		if (AbStrUtil.isEmpty(walletBean.getWa_account())) {
			showToast("请先添加支付宝账户");
		} else if (!walletBean.isEnable()) {
			if (walletBean.getWa_status() == 1) {
				showToast("钱包账户待审核");
			} else if (walletBean.getWa_status() == 2) {
				showToast("钱包账户审核中");
			} else {
				showToast("钱包账户异常，请联系客服");
			}
		} else {
			return true;
		}

		return false;
	}

	/**
	 * With no wallet, only the add-account row shows. With a wallet, the balance, name and masked
	 * account are set, and an empty account number swaps the account row for the add-account row.
	 */
	private void refreshViewData() {
		if (walletBean == null) {
			accountLayout.setVisibility(View.GONE);
			addAccountLayout.setVisibility(View.VISIBLE);
		} else {
			moneyTextView.setText(walletBean.getWa_total());
			accountNameTextView.setText(walletBean.getWa_accname());
			accountNumTextView.setText(getHiddenAccount(walletBean.getWa_account()));

			if (!AbStrUtil.isEmpty(walletBean.getWa_account())) {
				accountLayout.setVisibility(View.VISIBLE);
				addAccountLayout.setVisibility(View.GONE);
			} else {
				accountLayout.setVisibility(View.GONE);
				addAccountLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Masks an account for display. Emails keep up to two leading characters of the local part
	 * plus the domain. Other accounts over ten characters keep their first and last three, those
	 * of three to ten keep the first two, and shorter ones keep the first one.
	 */
	private String getHiddenAccount(String account) {
		if (AbStrUtil.isEmpty(account)) {
			return "";
		}

		StringBuilder hiddenString = new StringBuilder();
		if (account.indexOf("@") != -1) {
			String[] split = account.split("@");
			if (split.length > 1) {
				if (split[0].length() > 2) {
					hiddenString.append(split[0].substring(0, 2));
				}
				hiddenString.append("***");
				hiddenString.append("@").append(split[1]);
			} else {
				// Reached when nothing follows the @, because split drops trailing empty strings:
				// abc@ splits to one part and shows a***.
				hiddenString.append(account.substring(0, 1) + "***");
			}
		} else {
			if (account.length() > 10) {
				// An 11-character number such as 13812345678 shows as 138***678.
				hiddenString.append(account.substring(0, 3) + "***" + account.substring(account.length() - 3, account.length()));
			} else if (account.length() > 2) {
				hiddenString.append(account.substring(0, 2) + "***");
			} else {
				hiddenString.append(account.substring(0, 1) + "***");
			}
		}
		return hiddenString.toString();
	}

	private void startBillListScreen() {
		Intent intent = new Intent(this, WalletBillListActivity.class);
		startActivity(intent);
	}

	private void getWallet() {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_WALLET_GET),
				FendatroParams.walletGetWalletParams("CNY"),
				new FendatroHttpResponseHandler(this, true, "") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						// Parsed as a wrapper whose result is the WalletBean. The local name hides
						// the field, so the assignment below qualifies it with the outer class.
						BaseBean<WalletBean> walletBean = FendatroParse.getParseBean(responseBody, WalletBean.class);
						if (walletBean == null) {
							FendatroApp.showToast("数据异常，请重试");
						} else if (!walletBean.isSuccess()) {
							walletBean.showMessageWithCode();
						} else {
							PurseActivity.this.walletBean = walletBean.getResult();
							refreshViewData();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	// 检查是否有未完成的需求订单
	private void checkFinishRequirementOrders() {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_ORDER_FINISH_REQUIRE),
				FendatroParams.getIdTokenParams(),
				new FendatroHttpResponseHandler(this, false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							// 1000 代表有未完成的需求
							String result = new String(responseBody, "UTF8");
							L.i("FendatroParse:ResultOnlyCodeBean    " + result);
							JSONObject jsonObject = new JSONObject(result);
							String codeStr = null;
							// A missing or null code leaves codeStr null, which never equals 1000.
							if (!jsonObject.isNull("code")) {
								codeStr = jsonObject.getString("code");
							}

							if ("1000".equals(codeStr)) {
								Intent intent = new Intent(PurseActivity.this, UnFinishOrderWarningActivity.class);
								startActivityForResult(intent, REQUEST_CODE_UN_FINISH_ORDER_WARNING_SCREEN);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
