/*
 * Serializable bill record shown by WalletBillDetailActivity. Besides the accessors, it provides
 * getMoneyStr. That method joins a sign chosen by of_type, the raw of_price text and the currency
 * name looked up from of_currency.
 */
package com.fendatro.guide.application.setting.purse;

import com.fendatro.base.bean.BaseObjectBean;
import com.fendatro.base.common.MoneyCurrencyManager;

public class WalletBillItemBean extends BaseObjectBean {
	private static final long serialVersionUID = -9187860206187993653L;
	private String of_id;// 财务id
	private String od_id;// 订单id
	private String od_billno;// 订单编号
	private String of_user;// 用户id
	private String of_price;// 金额
	private String of_currency;// 货币单位
	/**
	 * Passed to TimeUtil.getDateStringFromPhpTime for display; of_utime is not shown on the detail
	 * screen.
	 */
	private long of_ctime;// 创建时间
	private long of_utime;// 更新时间
	/**
	 * Codes 1 to 4 are labelled by PurseUtils.getBillTypeStr, and this code also picks the sign in
	 * getMoneyStr.
	 */
	private int of_type;
	/**
	 * Codes 1 to 4 are labelled by PurseUtils.getBillStatusStr.
	 */
	private int of_status;
	private String of_note;// 备注

	public String getOf_id() {
		return of_id;
	}

	public void setOf_id(String of_id) {
		this.of_id = of_id;
	}

	public String getOd_id() {
		return od_id;
	}

	public void setOd_id(String od_id) {
		this.od_id = od_id;
	}

	public String getOd_billno() {
		return od_billno;
	}

	public void setOd_billno(String od_billno) {
		this.od_billno = od_billno;
	}

	public String getOf_user() {
		return of_user;
	}

	public void setOf_user(String of_user) {
		this.of_user = of_user;
	}

	public String getOf_price() {
		return of_price;
	}

	public void setOf_price(String of_price) {
		this.of_price = of_price;
	}

	public String getOf_currency() {
		return of_currency;
	}

	public void setOf_currency(String of_currency) {
		this.of_currency = of_currency;
	}

	public long getOf_ctime() {
		return of_ctime;
	}

	public void setOf_ctime(long of_ctime) {
		this.of_ctime = of_ctime;
	}

	public long getOf_utime() {
		return of_utime;
	}

	public void setOf_utime(long of_utime) {
		this.of_utime = of_utime;
	}

	public int getOf_type() {
		return of_type;
	}

	public void setOf_type(int of_type) {
		this.of_type = of_type;
	}

	public int getOf_status() {
		return of_status;
	}

	public void setOf_status(int of_status) {
		this.of_status = of_status;
	}

	public String getOf_note() {
		return of_note;
	}

	public void setOf_note(String of_note) {
		this.of_note = of_note;
	}

	/**
	 * of_price is joined unchanged. For example, type 2 with price "35.00" gives "-35.00" followed
	 * by the name MoneyCurrencyManager returns for the code.
	 */
	public String getMoneyStr() {
		String moneyStr;
		switch (of_type) {
		case 1:
			moneyStr = "+" + of_price + MoneyCurrencyManager.getNameByCode(of_currency);
			break;
		case 2:
			moneyStr = "-" + of_price + MoneyCurrencyManager.getNameByCode(of_currency);
			break;
		case 3:
			moneyStr = "-" + of_price + MoneyCurrencyManager.getNameByCode(of_currency);
			break;
		case 4:
			moneyStr = "+" + of_price + MoneyCurrencyManager.getNameByCode(of_currency);
			break;

		default:
			// Types outside 1 to 4 get no sign.
			moneyStr = of_price + MoneyCurrencyManager.getNameByCode(of_currency);
			break;
		}

		return moneyStr;
	}

}
