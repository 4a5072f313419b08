/*
 * Collects a six-digit numeric password on an on-screen number keyboard, then either saves the
 * wallet's withdrawal account or requests a withdrawal of an amount passed in by the launching
 * screen. initData reads the mode and data from Intent extras, and setViewData closes the screen
 * when neither a wallet nor an amount arrived. Each key press edits the shared passwordBuilder and
 * redraws six dot fields through setPasswordView. Confirm posts only when the buffer holds exactly
 * six characters. A successful server reply returns RESULT_OK to the caller and finishes the
 * screen.
 */
package com.fendatro.guide.application.setting.purse;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.view.NumKeyboardView;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

public class PayPasswordActivity extends BaseActivity implements View.OnClickListener, NumKeyboardView.OnKeyClickListener {
	/**
	 * Intent extra keys: the withdrawal amount as a String, the mode flag (true saves the account,
	 * default false withdraws), and a serialized WalletBean.
	 */
	public static final String INTENT_KEY_MONEY = "PayPasswordActivity.INTENT_KEY_MONEY";
	public static final String INTENT_KEY_IS_SETTING = "PayPasswordActivity.INTENT_KEY_IS_SETTING";
	public static final String INTENT_KEY_WALLET_BEAN = "PayPasswordActivity.INTENT_KEY_WALLET_BEAN";

	/**
	 * The keyboard starts visible. The arrow icon toggles it, and tapping the password row forces
	 * it back on.
	 */
	private boolean isKeyboardShown = true;
	private boolean isSetting = false;
	private String withdrawMoney;

	/**
	 * Digits typed so far, at most six. They are shown only as dots and sent as the password in
	 * both requests.
	 */
	private StringBuffer passwordBuilder = new StringBuffer();
	private WalletBean walletBean;

	private TextView firstTextView;
	private TextView secondTextView;
	private TextView thirdTextView;
	private TextView fourthTextView;
	private TextView fifthTextView;
	private TextView sixthTextView;
	private Button confirmButton;
	private ImageView keyboardImageView;
	private LinearLayout passwordLayout;
	private NumKeyboardView keyboardView;
	private TextView forgetTextView;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_pay_password);
		initTitle("设置提现密码");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			// Any extra may be absent: the wallet and amount then stay null, and the mode defaults
			// to withdraw.
			walletBean = (WalletBean) getIntent().getSerializableExtra(PayPasswordActivity.INTENT_KEY_WALLET_BEAN);
			withdrawMoney = getIntent().getStringExtra(PayPasswordActivity.INTENT_KEY_MONEY);
			isSetting = getIntent().getBooleanExtra(PayPasswordActivity.INTENT_KEY_IS_SETTING, false);
		}
	}

	@Override
	public void initView() {
		passwordLayout = (LinearLayout) findViewById(R.id.pay_password_activity_psw_layout);
		firstTextView = (TextView) findViewById(R.id.pay_password_activity_psw_first);
		secondTextView = (TextView) findViewById(R.id.pay_password_activity_psw_second);
		thirdTextView = (TextView) findViewById(R.id.pay_password_activity_psw_third);
		fourthTextView = (TextView) findViewById(R.id.pay_password_activity_psw_fourth);
		fifthTextView = (TextView) findViewById(R.id.pay_password_activity_psw_fifth);
		sixthTextView = (TextView) findViewById(R.id.pay_password_activity_psw_sixth);
		confirmButton = (Button) findViewById(R.id.pay_password_activity_confirm_btn);
		forgetTextView = (TextView) findViewById(R.id.pay_password_activity_forget_tv);
		keyboardImageView = (ImageView) findViewById(R.id.pay_password_activity_keyboard_iv);
		keyboardView = (NumKeyboardView) findViewById(R.id.pay_password_activity_keyboard_layout);
	}

	@Override
	public void setViewData() {
		// Closes only when both inputs are missing; either one alone lets the screen continue.
		if (walletBean == null && AbStrUtil.isEmpty(withdrawMoney)) {
			showToast("数据异常");
			finish();
		} else {
			if (isSetting) {// 设置
				forgetTextView.setVisibility(View.GONE);
				getAbTitleBar().setTitleText("设置提现密码");
			} else {//提现
				forgetTextView.setVisibility(View.GONE);
				getAbTitleBar().setTitleText("提现");
			}

			// Draws the dots for the current buffer, which is empty on first show, and matches the
			// keyboard to isKeyboardShown.
			setPasswordView();

			setKeyboardVisiable();

			// With the dot key hidden, no decimal point can be typed into the password.
			keyboardView.setKeyDotVisiable(false);
			keyboardView.setOnKeyClickListener(this);

			passwordLayout.setOnClickListener(this);
			keyboardImageView.setOnClickListener(this);
			confirmButton.setOnClickListener(this);
			forgetTextView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_password_activity_keyboard_iv:
			// Flips the flag, then applies it to the keyboard and the arrow icon.
			isKeyboardShown = isKeyboardShown ? false : true;

			setKeyboardVisiable();
			break;

		case R.id.pay_password_activity_psw_layout:
			// 键盘隐藏时显示
			if (!isKeyboardShown) {
				// The flag is known false here, so this sets it to true.
				isKeyboardShown = isKeyboardShown ? false : true;

				setKeyboardVisiable();
			}
			break;

		case R.id.pay_password_activity_confirm_btn:
			// The length check is the only guard before sending; shorter input shows a toast and
			// sends nothing.
			if (passwordBuilder.length() != 6) {
				showToast("请输入6位数字密码");
				break;
			}

			if (isSetting) {// 设置
				setWalletAccount();
			} else {// 提现
				walletWithdraw();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onKeyClicked(String key) {
		// The keyboard reports delete as the string "del"; any other key string is appended as
		// typed. Delete on an empty buffer does nothing.
		if ("del".equals(key)) {
			if (passwordBuilder.length() > 0) {
				passwordBuilder.deleteCharAt(passwordBuilder.length() - 1);
			}
		} else {
			// A key typed after six clears the buffer first, so the new key starts a fresh
			// password: 123456 followed by 7 leaves 7.
			if (passwordBuilder.length() >= 6) {
				passwordBuilder.delete(0, passwordBuilder.length());
			}
			passwordBuilder.append(key);
		}

		setPasswordView();
	}

	/**
	 * The arrow shows the close image while the keyboard is visible and the open image while it is
	 * hidden.
	 */
	private void setKeyboardVisiable() {
		if (isKeyboardShown) {
			keyboardImageView.setImageResource(R.drawable.wallet_keyboard_arrow_close);
			keyboardView.setVisibility(View.VISIBLE);
		} else {
			keyboardImageView.setImageResource(R.drawable.wallet_keyboard_arrow_open);
			keyboardView.setVisibility(View.GONE);
		}
	}

	private void setPasswordView() {
		// Fills one dot per typed character from the left: a length of 3 fills the first three
		// fields and blanks the last three.
		firstTextView.setText(passwordBuilder.length() > 0 ? "●" : "");
		secondTextView.setText(passwordBuilder.length() > 1 ? "●" : "");
		thirdTextView.setText(passwordBuilder.length() > 2 ? "●" : "");
		fourthTextView.setText(passwordBuilder.length() > 3 ? "●" : "");
		fifthTextView.setText(passwordBuilder.length() > 4 ? "●" : "");
		sixthTextView.setText(passwordBuilder.length() > 5 ? "●" : "");

		if (passwordBuilder.length() == 6) {
			confirmButton.setClickable(true);
		} else {
			confirmButton.setClickable(true);
		}
	}

	private void setWalletAccount() {
		// Sends the wallet id, account name and account number from walletBean together with the
		// typed password, so walletBean must be non-null here.
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_WALLET_SET_ACCOUNT),
				FendatroParams.walletSetAccountParams(walletBean.getWa_id(), walletBean.getWa_accname(), walletBean.getWa_account(), passwordBuilder.toString()),
				new FendatroHttpResponseHandler(this, true, "") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
						// A null parse or a server-side failure leaves the screen open with the
						// buffer intact, so the user can confirm again.
						if (resultOnlyBean == null) {
							FendatroApp.showToast("数据异常，请重试");
						} else if (!resultOnlyBean.isSuccess()) {
							resultOnlyBean.showMessageWithCode();
						} else {
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
				});
	}
	
	private void walletWithdraw() {
		// Requests a withdrawal of withdrawMoney in CNY, authorised by the typed password.
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_WALLET_ADD_BILL),
				FendatroParams.walletAddBillParams("CNY", withdrawMoney, passwordBuilder.toString()),
				new FendatroHttpResponseHandler(this, true, "") {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
						if (resultOnlyBean == null) {
							FendatroApp.showToast("操作失败，请重试");
						} else if (!resultOnlyBean.isSuccess()) {
							resultOnlyBean.showMessageWithCode();
						} else {
							// Only a successful reply returns RESULT_OK; a null parse or failure
							// shows a toast or the server message and keeps the screen.
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
				});
	}
}
