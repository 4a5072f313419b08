/*
 * Carries the order and review details attached to a system notice (an order id and int status, a
 * review id and its text, and the notice content) as plain get/set fields on top of
 * BaseObjectBean. The fixed serialVersionUID keeps serialized copies readable when compatible
 * fields are added.
 */
package com.fendatro.base.message.bean;

import com.fendatro.base.bean.BaseObjectBean;

/**
 * 系统通知携带的订单/评论信息
 * Columns of the notice table (DB_Notice) with the same names.
 */
public class SystemNoticeStructBean extends BaseObjectBean {

	private static final long serialVersionUID = 96491097392044944L;

	/** 订单id */
	private String od_id;
	/** 订单状态 */
	private int od_status;
	/** 评论id */
	private String rm_id;
	/** 评论内容 */
	private String rm_content;
	/** 通知内容 */
	private String content;

	public String getOd_id() {
		return od_id;
	}

	public void setOd_id(String od_id) {
		this.od_id = od_id;
	}

	/**
	 * An order status that was never set reads as 0.
	 */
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

	public String getRm_content() {
		return rm_content;
	}

	public void setRm_content(String rm_content) {
		this.rm_content = rm_content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
