/*
 * Tests the wallet screens for a guide who has accepted a tourist's paid order.
 * guideWithAcceptedOrder runs first in each test and fills guideId and orderId. asGuide then posts
 * as that guide with the current token, and wallet and income read back the server's wallet and
 * this order's bill. The tests cover binding a pay account through the screens, the checks on name
 * and account, withdrawing a bill before and after the trip is finished, and setting a six-digit
 * pay password to withdraw an amount.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.setting.purse.BindPayAccountActivity;
import com.fendatro.guide.application.setting.purse.PayPasswordActivity;
import com.fendatro.guide.application.setting.purse.PurseActivity2;
import com.fendatro.guide.application.setting.purse.PurseDetailActivity;
import com.fendatro.guide.application.setting.purse.WalletBean;
import com.fendatro.guide.application.setting.purse.WalletBillDetailActivity;
import com.fendatro.guide.application.setting.purse.WalletBillItemBean;
import com.fendatro.guide.application.setting.purse.WithdrawActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Job 19: the wallet (balance, bills and bill detail, withdraw, pay account, pay password). */
public class WalletJobTest extends AppTestBase {

	private static final String MOBILE = "13800001901";
	private static final String TOURIST = "13900001901";
	/**
	 * Indexed by digit: press maps character c to KEYS[c - '0'], so '7' clicks the keyboard's 7
	 * key, and the array must stay in order 0 to 9.
	 */
	private static final int[] KEYS = { R.id.num_keyboard_view_keyboard_0, R.id.num_keyboard_view_keyboard_1,
			R.id.num_keyboard_view_keyboard_2, R.id.num_keyboard_view_keyboard_3, R.id.num_keyboard_view_keyboard_4,
			R.id.num_keyboard_view_keyboard_5, R.id.num_keyboard_view_keyboard_6, R.id.num_keyboard_view_keyboard_7,
			R.id.num_keyboard_view_keyboard_8, R.id.num_keyboard_view_keyboard_9 };

	private String guideId;
	private String orderId;

	/** A logged-in guide with a tourist's paid order, accepted: its income waits for the trip's end. */
	private void guideWithAcceptedOrder() {
		guideId = newGuide(MOBILE);
		newAccount(TOURIST);
		orderId = touristBooks(serverLogin(TOURIST), guideId, day(0), "");
		loginThroughApp(MOBILE, PASSWORD);
		// Accepting goes straight to the server, so the order's income is pending until the
		// contract is finished.
		post("/contract/acceptContract", "user_id", guideId, "token", FendatroApp.getUserToken(), "od_id", orderId);
	}

	private String asGuide(String path, String... keyValues) {
		// Prepends the guide's id and token to the caller's pairs: asGuide("/p", "od_id", "7")
		// posts user_id, the id, token, the current token, od_id, 7. The token is read at each
		// call, so calls must follow the login.
		String[] all = new String[keyValues.length + 4];
		all[0] = "user_id";
		all[1] = guideId;
		all[2] = "token";
		all[3] = FendatroApp.getUserToken();
		System.arraycopy(keyValues, 0, all, 4, keyValues.length);
		return post(path, all);
	}

	/** The guide's wallet as the server holds it. */
	private JsonObject wallet() {
		// The server wraps the wallet in a result object; fields read from it include wa_id,
		// wa_account, wa_status and the nested total.
		return new JsonParser().parse(asGuide("/wallet/getWallet")).getAsJsonObject().getAsJsonObject("result");
	}

	/** The income of the order, as the server lists the guide's bills. */
	private WalletBillItemBean income() {
		// The flow list nests the bills as result.result; the first bill whose od_id equals
		// orderId is this order's income, and the test fails if there is none.
		for (com.google.gson.JsonElement e : new JsonParser().parse(asGuide("/wallet/getFlowList")).getAsJsonObject()
				.getAsJsonObject("result").getAsJsonArray("result")) {
			if (orderId.equals(e.getAsJsonObject().get("od_id").getAsString())) {
				return new Gson().fromJson(e, WalletBillItemBean.class);
			}
		}
		throw new AssertionError("no income of " + orderId);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The wallet screen once its wallet and bill list have come from the server. */
	private static PurseActivity2 purse(final PurseActivity2 purse, final String account) {
		waitUntil("the wallet and its bills", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) purse.findViewById(R.id.activity_guide_purse_lv);
				// More adapter items than header and footer views means at least one bill row has
				// arrived. Matching the account label as well waits for the wallet itself, whose
				// label before binding is "支付宝账号: " with nothing after it.
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
						&& text(purse, R.id.activity_purse_head_account_name_tv).equals(account);
			}
		});
		return purse;
	}

	/** The withdraw button in the bill's row of the list. */
	private static Button withdrawButton(PurseActivity2 purse, String billId) {
		// Finds the view showing the bill number, then climbs its parents until one contains a
		// withdraw button, which is that row's own button.
		View row = viewWithText(purse.findViewById(R.id.activity_guide_purse_lv), "单号:\t" + billId);
		assertNotNull("no row of bill " + billId, row);
		while (row.findViewById(R.id.bill_list_item_withdraw_btn) == null) {
			row = (View) row.getParent();
		}
		return (Button) row.findViewById(R.id.bill_list_item_withdraw_btn);
	}

	private static void press(Activity screen, String digits) {
		for (char c : digits.toCharArray()) {
			click(screen, KEYS[c - '0']);
		}
	}

	/** Binds the pay account and sets the pay password on the server: the wallet is open. */
	private void openWallet() {
		// Binds the account and sets the pay password in one call, unlike the last test, which
		// binds without a password and then sets it through the screen.
		String waId = wallet().get("wa_id").getAsString();
		asGuide("/wallet/setAccount", "wa_id", waId, "wa_accname", "王小明", "wa_account", "13812345678", "wa_password",
				"135790");
	}

	@Test
	public void walletShowsTheIncomeAndBindsAPayAccount() {
		guideWithAcceptedOrder();
		String total = income().getOf_price();
		FendatroGuideActivity main = mainScreenOnMeTab();
		click(main, R.id.setting_fragment_purse_item);
		final PurseActivity2 purse = purse(launch(PurseActivity2.class, waitForStarted(main, PurseActivity2.class)), "支付宝账号: ");
		// Before binding, the balance is zero and the accepted order's whole price waits as
		// uncompleted income, and its withdraw button stays disabled.
		assertEquals("未绑定提现账户", text(purse, R.id.activity_purse_head_balance_label_tv));
		assertEquals("¥0.00", text(purse, R.id.activity_purse_head_balance_num_tv));
		assertEquals("¥" + total, text(purse, R.id.activity_purse_head_uncomplete_num_tv));
		Button withdraw = withdrawButton(purse, income().getOf_id());
		assertFalse(withdraw.isEnabled());

		tapText(purse.getWindow().getDecorView(), "未绑定提现账户");
		PurseDetailActivity detail = launch(PurseDetailActivity.class, waitForStarted(purse, PurseDetailActivity.class));
		click(detail, R.id.activity_purse_detail_status_unbind_add_account);
		final BindPayAccountActivity bind = launch(BindPayAccountActivity.class,
				waitForStarted(detail, BindPayAccountActivity.class));
		type(bind, R.id.bind_pay_account_activity_name_tv, "王小明");
		type(bind, R.id.bind_pay_account_activity_account_tv, "13812345678");
		click(bind, R.id.bind_pay_account_activity_next_btn);
		waitUntil("the account bound", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bind.isFinishing();
			}
		});
		waitForToast("账号绑定成功");
		// The same wallet screen updates after binding: the account shows only its first three and
		// last three digits, while the server holds the full number with wa_status 2.
		assertEquals("余额（审核中）", text(purse, R.id.activity_purse_head_balance_label_tv));
		assertEquals("支付宝账号: 138***678", text(purse, R.id.activity_purse_head_account_name_tv));
		JsonObject wallet = wallet();
		assertEquals("13812345678", wallet.get("wa_account").getAsString());
		assertEquals(2, wallet.get("wa_status").getAsInt());
	}

	@Test
	public void bindingNeedsNameAndAccount() {
		guideWithAcceptedOrder();
		WalletBean bean = new Gson().fromJson(wallet(), WalletBean.class);
		BindPayAccountActivity bind = launch(BindPayAccountActivity.class,
				new Intent().putExtra(BindPayAccountActivity.INTENT_KEY_WALLET_BEAN, bean));
		type(bind, R.id.bind_pay_account_activity_account_tv, "13812345678");
		click(bind, R.id.bind_pay_account_activity_next_btn);
		assertEquals("请输入姓名", lastToast());
		type(bind, R.id.bind_pay_account_activity_name_tv, "王小明");
		// An account of spaces is refused like an empty one, and neither failed attempt closes the
		// screen or changes the server.
		type(bind, R.id.bind_pay_account_activity_account_tv, "  ");
		click(bind, R.id.bind_pay_account_activity_next_btn);
		assertEquals("请输入支付宝帐号", lastToast());
		assertFalse(bind.isFinishing());
		assertEquals("", wallet().get("wa_account").getAsString());
	}

	@Test
	public void billIsWithdrawnOnlyAfterTheTripHasEnded() {
		guideWithAcceptedOrder();
		openWallet();
		final WalletBillItemBean income = income();
		// After openWallet the balance label takes its bound wording, but the trip is not
		// finished, so withdrawing this bill brings up advice instead.
		final PurseActivity2 early = purse(launch(PurseActivity2.class), "支付宝账号: 138***678");
		assertEquals("钱包余额", text(early, R.id.activity_purse_head_balance_label_tv));
		withdrawButton(early, income.getOf_id()).performClick();
		final Dialog[] advice = new Dialog[1];
		waitUntil("the advice to end the trip", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && viewWithText(d.getWindow().getDecorView(),
							"亲爱的丸子，您还未结束行程，请先去订单页面“确认行程结束并收款”，再来提现。") != null) {
						advice[0] = d;
					}
				}
				return advice[0] != null;
			}
		});
		// The advice's OK button starts the order's detail screen with its order id, which is
		// checked by class name.
		advice[0].findViewById(R.id.btn_dialog_ok).performClick();
		Intent order = shadowOf(early).getNextStartedActivity();
		assertEquals("com.fendatro.guide.application.order.OrderDetailActivity", order.getComponent().getClassName());
		assertEquals(orderId, order.getStringExtra(com.fendatro.base.contants.FendatroIntentKey.INTENT_KEY_ORDER_ID));

		// Finishing the contract on the server moves the income from uncompleted to the balance,
		// as the two amounts below show.
		asGuide("/contract/finishContract", "od_id", orderId);
		final PurseActivity2 purse = purse(launch(PurseActivity2.class), "支付宝账号: 138***678");
		assertEquals("¥" + income.getOf_price(), text(purse, R.id.activity_purse_head_balance_num_tv));
		assertEquals("¥0.00", text(purse, R.id.activity_purse_head_uncomplete_num_tv));
		withdrawButton(purse, income.getOf_id()).performClick();
		waitUntil("the withdrawal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "提现中".equals(withdrawButton(purse, income.getOf_id()).getText().toString());
			}
		});
		// After the withdrawal the row's button stays disabled, nothing is left locked, and the
		// bill's price counts in history.
		assertFalse(withdrawButton(purse, income.getOf_id()).isEnabled());
		JsonObject total = wallet().getAsJsonObject("total");
		assertEquals("0.00", total.get("lock").getAsString());
		assertEquals(income.getOf_price(), total.get("history").getAsString());

		tapText(purse.getWindow().getDecorView(), "单号:\t" + income.getOf_id());
		WalletBillDetailActivity detail = launch(WalletBillDetailActivity.class,
				waitForStarted(purse, WalletBillDetailActivity.class));
		assertEquals(income.getOf_id(), text(detail, R.id.bill_detail_activity_bill_id_tv));
		assertEquals("提现中", text(detail, R.id.bill_detail_activity_status_tv));
		assertEquals("付款", text(detail, R.id.bill_detail_activity_type_tv));
		assertEquals("+" + income.getOf_price() + "元", text(detail, R.id.bill_detail_activity_money_tv));
	}

	@Test
	public void guideSetsThePayPasswordAndWithdrawsAnAmountWithIt() {
		guideWithAcceptedOrder();
		asGuide("/contract/finishContract", "od_id", orderId);
		String waId = wallet().get("wa_id").getAsString();
		// No wa_password here, so the wallet is bound without a pay password: status 2, which
		// becomes 3 once the screen sets one.
		asGuide("/wallet/setAccount", "wa_id", waId, "wa_accname", "王小明", "wa_account", "13812345678");
		WalletBean bean = new Gson().fromJson(wallet(), WalletBean.class);
		assertEquals(2, bean.getWa_status());

		final PayPasswordActivity setting = launch(PayPasswordActivity.class, new Intent()
				.putExtra(PayPasswordActivity.INTENT_KEY_IS_SETTING, true).putExtra(PayPasswordActivity.INTENT_KEY_WALLET_BEAN, bean));
		// Five digits are refused; one more key makes the six digits 135790, the password the
		// withdrawal enters later.
		press(setting, "13579");
		click(setting, R.id.pay_password_activity_confirm_btn);
		assertEquals("请输入6位数字密码", lastToast());
		press(setting, "0");
		click(setting, R.id.pay_password_activity_confirm_btn);
		waitUntil("the pay password set", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return setting.isFinishing();
			}
		});
		assertEquals(3, wallet().get("wa_status").getAsInt());

		bean = new Gson().fromJson(wallet(), WalletBean.class);
		double balance = Double.parseDouble(bean.getWa_total());
		WithdrawActivity withdraw = launch(WithdrawActivity.class,
				new Intent().putExtra(WithdrawActivity.INTENT_KEY_WALLET_BEAN, bean));
		assertEquals("钱包可用余额：" + bean.getWa_total(), text(withdraw, R.id.withdraw_activity_money_left_tv));
		click(withdraw, R.id.withdraw_activity_next_btn);
		assertEquals("请输入提现金额", lastToast());
		// One more than the whole balance is over it: a balance of 300.00 types 301 and gets the
		// over-limit toast, then as many deletes as typed characters, three here, clear the field.
		press(withdraw, String.valueOf((long) balance + 1));
		click(withdraw, R.id.withdraw_activity_next_btn);
		assertEquals("提现金额不能超过" + bean.getWa_total(), lastToast());
		for (int i = 0; i < String.valueOf((long) balance + 1).length(); i++) {
			click(withdraw, R.id.num_keyboard_view_keyboard_del);
		}
		press(withdraw, "100");
		click(withdraw, R.id.withdraw_activity_next_btn);
		Intent request = waitForStarted(withdraw, PayPasswordActivity.class);
		assertEquals("100", request.getStringExtra(PayPasswordActivity.INTENT_KEY_MONEY));

		// A wrong password keeps the screen open for another try; a fresh screen from the same
		// intent then enters the right one.
		PayPasswordActivity wrong = launch(PayPasswordActivity.class, request);
		press(wrong, "111111");
		click(wrong, R.id.pay_password_activity_confirm_btn);
		waitForToast("支付密码错误");
		assertFalse(wrong.isFinishing());

		final PayPasswordActivity pay = launch(PayPasswordActivity.class, request);
		press(pay, "135790");
		click(pay, R.id.pay_password_activity_confirm_btn);
		waitUntil("the withdrawal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pay.isFinishing();
			}
		});
		// Hands the finished password screen's result back to the withdraw screen, which then
		// closes with RESULT_OK.
		returnResult(withdraw, request, pay);
		assertTrue(withdraw.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
		JsonObject total = wallet().getAsJsonObject("total");
		// The lock total becomes the balance less the 100 withdrawn, and history becomes 100.00;
		// Locale.US keeps a dot as the decimal mark, so 300.00 gives "200.00".
		assertEquals(String.format(java.util.Locale.US, "%.2f", balance - 100), total.get("lock").getAsString());
		assertEquals("100.00", total.get("history").getAsString());
	}
}
