/*
 * Holds the order facts shown where a comment is started: order id, city, status, the other
 * party's name and avatar, start date and trip length. Values pass through unchanged.
 */
package com.fendatro.base.bean;

/**
 * <p>
 * Description: 评论入口页显示的订单摘要
 * </p>
 */
public class OrderSummaryBean extends BaseObjectBean {

	private static final long serialVersionUID = 3026948312879047070L;

	/** 订单号 */
	private String orderId;
	/** 行程城市 */
	private String city;
	/** 订单状态（OrderStatus） */
	private int status;
	/** 对方头像 */
	private String avatar;
	/** 对方名称 */
	private String guide;
	/** 行程开始日期 */
	private String start;
	/** 行程天数 */
	private int days;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGuide() {
		return guide;
	}

	public void setGuide(String guide) {
		this.guide = guide;
	}

	/**
	 * The start date stays as text, not a date type, so any date arithmetic needs parsing first;
	 * days is an int that reads 0 when unset.
	 */
	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}
}
