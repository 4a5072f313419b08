/*
 * Serializable wallet record, passed between the purse screens as an intent extra and posted on
 * the EventBus. wa_status selects the panel in PurseDetailActivity and the label in PurseUtils.
 */
package com.fendatro.guide.application.setting.purse;

import com.fendatro.base.bean.BaseBean;

public class WalletBean extends BaseBean<WalletBean> {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 6540315161824565752L;

	private String wa_id;
	private String wa_user;// 用户id
	private String wa_accname;// 姓名
	private String wa_account;// 账号
	private String wa_currency;// 货币单位
	/**
	 * This is a plain string balance; the detail screen shows the locked amount from total
	 * instead.
	 */
	private String wa_total;// 余额
	private String wa_utime;
	private int wa_acctype;// 账号类型
	private int wa_status;// -1未绑定，1审核中，2锁定中，3正常

	private WalletBalanceBean total;// 余额

	public String getWa_id() {
		return wa_id;
	}

	public void setWa_id(String wa_id) {
		this.wa_id = wa_id;
	}

	public String getWa_user() {
		return wa_user;
	}

	public void setWa_user(String wa_user) {
		this.wa_user = wa_user;
	}

	public String getWa_accname() {
		return wa_accname;
	}

	public void setWa_accname(String wa_accname) {
		this.wa_accname = wa_accname;
	}

	public String getWa_account() {
		return wa_account;
	}

	public void setWa_account(String wa_account) {
		this.wa_account = wa_account;
	}

	public String getWa_currency() {
		return wa_currency;
	}

	public void setWa_currency(String wa_currency) {
		this.wa_currency = wa_currency;
	}

	public String getWa_total() {
		return wa_total;
	}

	public void setWa_total(String wa_total) {
		this.wa_total = wa_total;
	}

	public String getWa_utime() {
		return wa_utime;
	}

	public void setWa_utime(String wa_utime) {
		this.wa_utime = wa_utime;
	}

	public int getWa_acctype() {
		return wa_acctype;
	}

	public void setWa_acctype(int wa_acctype) {
		this.wa_acctype = wa_acctype;
	}

	public int getWa_status() {
		return wa_status;
	}

	public void setWa_status(int wa_status) {
		this.wa_status = wa_status;
	}

	public WalletBalanceBean getTotal() {
		return total;
	}

	public void setTotal(WalletBalanceBean total) {
		this.total = total;
	}

	/**
	 * Statuses -1, 1 and 2 and any value not listed return false.
	 */
	public boolean isEnable() {
		return wa_status == 3;
	}

}
