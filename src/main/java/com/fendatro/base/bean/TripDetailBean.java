/*
 * Plain holder for a trip plan and its list of TripDetailItem sub-orders, with no logic beyond
 * field access. Every field except the list is stored as a String, including the status and the
 * update time, so callers compare and parse those as text.
 */
package com.fendatro.base.bean;

import java.util.List;

/** 行程详情  */
public class TripDetailBean extends BaseBean<TripDetailBean> {

	private static final long serialVersionUID = -1513522602132099942L;

	/** 行程计划ID */
	private String tpp_id;
	/** 行程订单ID */
	private String od_id;
	/** 用户ID */
	private String user_id;
	/** 导游ID */
	private String guide_id;
	/** 行程备注 */
	private String tpp_note;
	/** 修改时间 */
	private String tpp_utime;
	/** 状态 */
	private String tpp_status;
	/** 头像 */
	private String guide_avatar;
	/** 导游名字 */
	private String guide_name;
	/** 行程子单 */
	private List<TripDetailItem> items;

	public String getTpp_id() {
		return tpp_id;
	}

	public void setTpp_id(String tpp_id) {
		this.tpp_id = tpp_id;
	}

	public String getOd_id() {
		return od_id;
	}

	public void setOd_id(String od_id) {
		this.od_id = od_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGuide_id() {
		return guide_id;
	}

	public void setGuide_id(String guide_id) {
		this.guide_id = guide_id;
	}

	public String getTpp_note() {
		return tpp_note;
	}

	public void setTpp_note(String tpp_note) {
		this.tpp_note = tpp_note;
	}

	public String getTpp_utime() {
		return tpp_utime;
	}

	public void setTpp_utime(String tpp_utime) {
		this.tpp_utime = tpp_utime;
	}

	public String getTpp_status() {
		return tpp_status;
	}

	public void setTpp_status(String tpp_status) {
		this.tpp_status = tpp_status;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this bean; it
	 * stays null until setItems is called.
	 */
	public List<TripDetailItem> getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list change this bean's items.
	 */
	public void setItems(List<TripDetailItem> items) {
		this.items = items;
	}

	public String getGuide_name() {
		return guide_name;
	}

	public void setGuide_name(String guide_name) {
		this.guide_name = guide_name;
	}

	public String getGuide_avatar() {
		return guide_avatar;
	}

	public void setGuide_avatar(String guide_avatar) {
		this.guide_avatar = guide_avatar;
	}

}
