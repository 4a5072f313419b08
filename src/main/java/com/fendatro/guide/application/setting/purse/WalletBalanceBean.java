/*
 * Plain serializable holder for three wallet money amounts, kept as strings exactly as received.
 * The getters and setters do no parsing or checking, so callers must convert the values to numbers
 * themselves. toString prints all three values.
 */
package com.fendatro.guide.application.setting.purse;

import java.io.Serializable;

/**
 * 钱包金额汇总（WalletBean 的 total 字段），由 Gson 从服务器返回的 json 解析。
 */
public class WalletBalanceBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = -3391672580624436101L;

	private String lock;// 钱包余额（留在钱包中，提现前冻结）
	private String balance;// 未完成订单的金额
	private String history;// 累计提现

	public String getLock() {
		return lock;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	@Override
	public String toString() {
		return "WalletBalanceBean [lock=" + lock + ", balance=" + balance + ", history=" + history + "]";
	}
}
