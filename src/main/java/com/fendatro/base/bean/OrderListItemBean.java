/*
 * Holds one order row for a list: order and party ids, area and service dates, contact details,
 * payment ids and amounts, times, display names and avatars, a review id and a raw detail JSON
 * string. Most members are plain accessors, and a few derive values from the stored strings.
 * getOdStartYMD and getOdEndYMD pull a yyyy-MM-dd shaped part out of the start and end strings.
 * getRmType and getRealRmId split rm_id into its type prefix and its id, and compareTo orders
 * items by creation time, newest first.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 订单项Bean
 *
 */
public class OrderListItemBean extends BaseObjectBean implements
		Comparable<OrderListItemBean> {
	private static final long serialVersionUID = 3687939861002482141L;
	/**
	 * These are the numeric prefixes that getRmType reads from rm_id; it returns -1 instead when
	 * the prefix is missing or is not an integer.
	 */
	public final static int RM_TYPE_COMPLAIN = 0; // 投诉
	public final static int RM_TYPE_TOURIST_COMMENT = 1; // 游客评论
	public final static int RM_TYPE_GUIDE_COMMENT = 2; // 导游评论

	private String od_id; // 订单id
	/**
	 * Defaults to false; no method here computes it from the service dates, so it holds whatever
	 * was last set.
	 */
	private boolean isServerOverdue = false; // 服务是否过期

	private String od_user; // 主动发起方id
	private String od_guide; // "导游id",

	private String od_area; // 地区名
	private String od_start; // 出行日期起始时间
	private String od_end; // 出行日期结束时间
	private int od_days; // 服务时长，天

	private String od_note; // 用户留言
	private int od_status; // 订单状态

	private String od_phone; // 联系电话
	private String od_qq; // qq
	private String od_wechat; // wechat
	private String od_email; // email

	private String od_paytype; // 支付方式
	private String od_currency; // 货币种类(CNY)
	private String od_payid; // 支付交易id
	private String charge_id; // charge id 用于查询订单
	private String refund_id; // 用于查询订单
	private String od_billno; // 订单编号
	/**
	 * Price and total are kept as the strings received, with no parsing or arithmetic in this
	 * class.
	 */
	private String od_price; // 每日价格
	private String od_total; // 总额

	private int od_refund; // 是否支持退订
	private long od_ctime; // 订单创建时间
	private long od_utime; // 订单更新时间

	private String user_avatar; // 游客头像
	private String user_name; // 游客姓名
	private String guide_avatar; // 导游头像；
	private String guide_name; // 导游姓名

	private String rm_id; // 评论Id (格式: 类型-id，类型 0:投诉 1:游客评论 2:导游评论)
	private String orderDetailJson; // 订单详情json

	public String getOd_id() {
		return od_id;
	}

	public void setOd_id(String od_id) {
		this.od_id = od_id;
	}

	public String getOd_user() {
		return od_user;
	}

	public void setOd_user(String od_user) {
		this.od_user = od_user;
	}

	public String getOd_guide() {
		return od_guide;
	}

	public void setOd_guide(String od_guide) {
		this.od_guide = od_guide;
	}

	public String getOd_start() {
		return od_start;
	}

	public void setOd_start(String od_start) {
		this.od_start = od_start;
	}

	public String getOd_end() {
		return od_end;
	}

	public void setOd_end(String od_end) {
		this.od_end = od_end;
	}

	public int getOd_days() {
		return od_days;
	}

	public void setOd_days(int od_days) {
		this.od_days = od_days;
	}

	public String getOd_paytype() {
		return od_paytype;
	}

	public void setOd_paytype(String od_paytype) {
		this.od_paytype = od_paytype;
	}

	public String getOd_payid() {
		return od_payid;
	}

	public void setOd_payid(String od_payid) {
		this.od_payid = od_payid;
	}

	public String getCharge_id() {
		return charge_id;
	}

	public void setCharge_id(String charge_id) {
		this.charge_id = charge_id;
	}

	public String getRefund_id() {
		return refund_id;
	}

	public void setRefund_id(String refund_id) {
		this.refund_id = refund_id;
	}

	public String getOd_billno() {
		return od_billno;
	}

	public void setOd_billno(String od_billno) {
		this.od_billno = od_billno;
	}

	public String getOd_price() {
		return od_price;
	}

	public void setOd_price(String od_price) {
		this.od_price = od_price;
	}

	public String getOd_currency() {
		return od_currency;
	}

	public void setOd_currency(String od_currency) {
		this.od_currency = od_currency;
	}

	public String getOd_total() {
		return od_total;
	}

	public void setOd_total(String od_total) {
		this.od_total = od_total;
	}

	public int getOd_refund() {
		return od_refund;
	}

	public void setOd_refund(int od_refund) {
		this.od_refund = od_refund;
	}

	public long getOd_ctime() {
		return od_ctime;
	}

	public void setOd_ctime(long od_ctime) {
		this.od_ctime = od_ctime;
	}

	public long getOd_utime() {
		return od_utime;
	}

	public void setOd_utime(long od_utime) {
		this.od_utime = od_utime;
	}

	public String getOd_note() {
		return od_note;
	}

	public void setOd_note(String od_note) {
		this.od_note = od_note;
	}

	public int getOd_status() {
		return od_status;
	}

	public void setOd_status(int od_status) {
		this.od_status = od_status;
	}

	public String getRm_id() {
		return rm_id;
	}

	public void setRm_id(String rm_id) {
		this.rm_id = rm_id;
	}

	public boolean isServerOverdue() {
		return isServerOverdue;
	}

	public void setServerOverdue(boolean isServerOverdue) {
		this.isServerOverdue = isServerOverdue;
	}

	public String getOd_phone() {
		return od_phone;
	}

	public void setOd_phone(String od_phone) {
		this.od_phone = od_phone;
	}

	public String getOd_phone2() {
		return od_phone2;
	}

	public void setOd_phone2(String od_phone2) {
		this.od_phone2 = od_phone2;
	}

	/**
	 * Declared after its accessors, which is legal in Java; field position has no effect on them.
	 */
	private String od_phone2; // 联系电话

	public String getOd_qq() {
		return od_qq;
	}

	public void setOd_qq(String od_qq) {
		this.od_qq = od_qq;
	}

	public String getOd_wechat() {
		return od_wechat;
	}

	public void setOd_wechat(String od_wechat) {
		this.od_wechat = od_wechat;
	}

	public String getOd_email() {
		return od_email;
	}

	public void setOd_email(String od_email) {
		this.od_email = od_email;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getGuide_name() {
		return guide_name;
	}

	public void setGuide_name(String guide_name) {
		this.guide_name = guide_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getGuide_avatar() {
		return guide_avatar;
	}

	public void setGuide_avatar(String guide_avatar) {
		this.guide_avatar = guide_avatar;
	}

	public String getOrderDetailJson() {
		return orderDetailJson;
	}

	public void setOrderDetailJson(String orderDetailJson) {
		this.orderDetailJson = orderDetailJson;
	}

	/**
	 * 获取订单开始服务日期 yyyy-MM-dd
	 * 
	 * @return
	 */
	public String getOdStartYMD() {
		String timeStr;
		// An input that AbStrUtil.isEmpty reports as empty is returned unchanged, without
		// matching.
		if (AbStrUtil.isEmpty(od_start)) {
			timeStr = od_start;
		} else {
			// The pattern checks only digit shape, not calendar validity, and find takes the first
			// match anywhere, so "1234-56-78 09:10" yields "1234-56-78"; a string with no such
			// run, such as "12/05", is returned whole.
			Pattern p = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
			Matcher m = p.matcher(od_start);
			if (m.find()) {
				timeStr = m.group();
			} else {
				timeStr = od_start;
			}
		}
		return timeStr;
	}

	/**
	 * Same steps as getOdStartYMD, applied to od_end.
	 */
	public String getOdEndYMD() {
		String timeStr;
		if (AbStrUtil.isEmpty(od_end)) {
			timeStr = od_end;
		} else {
			Pattern p = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
			Matcher m = p.matcher(od_end);
			if (m.find()) {
				timeStr = m.group();
			} else {
				timeStr = od_end;
			}
		}
		return timeStr;
	}

	@Override
	public int compareTo(OrderListItemBean another) {
		// The reversed comparison gives descending creation time: if this item's ctime is 200 and
		// the other's is 100, the result is -1, so a sort places this newer item first; equal
		// times give 0.
		return another.getOd_ctime() < getOd_ctime() ? -1 : (another.getOd_ctime() == getOd_ctime() ? 0 : 1);
	}

	public String getOd_area() {
		return od_area;
	}

	public void setOd_area(String od_area) {
		this.od_area = od_area;
	}

	public static int getRmType(String rmId) {
		int type = -1;
		// An empty id skips parsing and leaves the result at -1.
		if (!AbStrUtil.isEmpty(rmId)) {
			try {
				// Only the text before the first dash is parsed: "2-77" gives 2, "2" with no dash
				// gives 2, and "x-77" throws NumberFormatException, which is printed and leaves
				// -1.
				type = Integer.valueOf(rmId.split("-")[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return type;
	}

	public String getRealRmId() {
		String realRmId = null;
		// Without a dash the split would have one element and index 1 would throw, so such ids
		// return null. "1-88" returns "88", and anything after a second dash is dropped, so
		// "1-88-9" also returns "88".
		if (!AbStrUtil.isEmpty(rm_id) && rm_id.contains("-")) {
			realRmId = rm_id.split("-")[1];
		}
		return realRmId;
	}
	
	/**
	 * Returns the same raw, prefixed value as getRm_id, not the id part that getRealRmId extracts.
	 */
	public String getRmId(){
		return rm_id;
	}
}
