package com.fendatro.base.bean;

public class DataVersionsBean extends BaseObjectBean {

	/**
	 * Changing this value breaks deserialization of instances serialized with the old one.
	 */
	private static final long serialVersionUID = 7143312486052084679L;

    /**
     * Each vs_ field is kept as an opaque string; nothing in this class compares or parses the
     * versions.
     */
    private String vs_id;
    /**
     * 用户数据版本
     */
	private String vs_users;
    /**
     * 向导数据版本
     */
    private String vs_guide;
    /**
     * Service and content data versions, stored as strings like the other versions.
     */
    private String vs_service;
    private String vs_content;
    /**
     * 向导档期数据版本
     */
    private String vs_calendar;
    /**
     * 订单数据版本
     */
    private String vs_order;
    /**
     * 数据备注
     */
    private String vs_remark;
	/**
	 * @return the vs_id
	 */
	public String getVs_id() {
		return vs_id;
	}
	/**
	 * @param vs_id the vs_id to set
	 */
	public void setVs_id(String vs_id) {
		this.vs_id = vs_id;
	}
	/**
	 * @return the vs_users
	 */
	public String getVs_users() {
		return vs_users;
	}
	/**
	 * @param vs_users the vs_users to set
	 */
	public void setVs_users(String vs_users) {
		this.vs_users = vs_users;
	}
	/**
	 * @return the vs_guide
	 */
	public String getVs_guide() {
		return vs_guide;
	}
	/**
	 * @param vs_guide the vs_guide to set
	 */
	public void setVs_guide(String vs_guide) {
		this.vs_guide = vs_guide;
	}
	/**
	 * @return the vs_service
	 */
	public String getVs_service() {
		return vs_service;
	}
	/**
	 * @param vs_service the vs_service to set
	 */
	public void setVs_service(String vs_service) {
		this.vs_service = vs_service;
	}
	/**
	 * @return the vs_content
	 */
	public String getVs_content() {
		return vs_content;
	}
	/**
	 * @param vs_content the vs_content to set
	 */
	public void setVs_content(String vs_content) {
		this.vs_content = vs_content;
	}
	/**
	 * @return the vs_calendar
	 */
	public String getVs_calendar() {
		return vs_calendar;
	}
	/**
	 * @param vs_calendar the vs_calendar to set
	 */
	public void setVs_calendar(String vs_calendar) {
		this.vs_calendar = vs_calendar;
	}
	/**
	 * @return the vs_order
	 */
	public String getVs_order() {
		return vs_order;
	}
	/**
	 * @param vs_order the vs_order to set
	 */
	public void setVs_order(String vs_order) {
		this.vs_order = vs_order;
	}
	/**
	 * @return the vs_remark
	 */
	public String getVs_remark() {
		return vs_remark;
	}
	/**
	 * @param vs_remark the vs_remark to set
	 */
	public void setVs_remark(String vs_remark) {
		this.vs_remark = vs_remark;
	}
}
