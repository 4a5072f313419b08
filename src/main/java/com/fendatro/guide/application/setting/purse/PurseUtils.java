/*
 * Turns wallet and bill codes into display text and masks payment account strings. Each lookup
 * starts from "未知" and returns it for any code not listed. The wallet status labels come from
 * string resources, while the bill labels are fixed strings.
 */
package com.fendatro.guide.application.setting.purse;

import android.content.Context;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.guide.R;

public class PurseUtils {

	/**
	 * The Context is used only to read resources; e.g. 2 gives R.string.purse_balance_pending,
	 * while 0 gives the literal "未知".
	 */
	public static String getPurseStatusStr(Context context, int wa_status) {
		// -1未绑定，1审核中，2锁定中，3正常
		String statusStr = "未知";
		switch (wa_status) {
		case -1:
			statusStr = context.getResources().getString(R.string.purse_balance_unbind);
			break;
		case 1:
			statusStr = context.getResources().getString(R.string.purse_balance_indeterminate);
			break;
		case 2:
			statusStr = context.getResources().getString(R.string.purse_balance_pending);
			break;
		case 3:
			statusStr = context.getResources().getString(R.string.purse_balance);
			break;

		default:
			break;
		}

		return statusStr;
	}

	/**
	 * The same codes drive WalletBillItemBean.getMoneyStr, where 1 and 4 get "+" and 2 and 3 get
	 * "-".
	 */
	public static String getBillTypeStr(int of_type) {
		String typeStr = "未知";
		switch (of_type) {
		case 1:
			typeStr = "付款";
			break;
		case 2:
			typeStr = "退款";
			break;
		case 3:
			typeStr = "企业利润";
			break;
		case 4:
			typeStr = "转入";
			break;

		default:
			break;
		}
		return typeStr;
	}

	public static String getBillStatusStr(int of_status) {
		String statusStr = "未知";
		// Codes 2 and 3 share one label.
		switch (of_status) {
		case 1:
			statusStr = "提现";
			break;
		case 2:
			statusStr = "提现中";
			break;
		case 3:
			statusStr = "提现中";
			break;
		case 4:
			statusStr = "已完成";
			break;

		default:
			break;
		}
		return statusStr;
	}

	// 邮箱账号保留前2位和域名；其他账号较长时保留前3位和后3位，否则只保留开头
	public static String getHiddenAccount(String account) {
		if (AbStrUtil.isEmpty(account)) {
			return "";
		}
		StringBuilder hiddenString = new StringBuilder();

		if (account.indexOf("@") != -1) {
			String[] sp = account.split("@");
			if (sp.length > 1) {
				if (sp[0].length() > 2) {
					hiddenString.append(sp[0].substring(0, 2));
				}
				hiddenString.append("***");
				hiddenString.append("@" + sp[1]);
			} else {
				// Reached when nothing follows the "@"; e.g. "user@" splits into one part and
				// gives "u***".
				hiddenString.append(account.substring(0, 1) + "***");
			}
		} else {
			// "abcdefghijk" (11 characters) gives "abc***ijk", "abcde" gives "ab***" and "ab"
			// gives "a***".
			if (account.length() > 10) {
				hiddenString.append(account.substring(0, 3) + "***" + account.substring(account.length() - 3, account.length()));
			} else if (account.length() > 2) {
				hiddenString.append(account.substring(0, 2) + "***");
			} else {
				hiddenString.append(account.substring(0, 1) + "***");
			}
		}
		return hiddenString.toString();
	}

}
