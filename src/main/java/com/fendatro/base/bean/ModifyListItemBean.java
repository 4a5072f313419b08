/*
 * Records one change to a guide's data: the table and field touched, the kind of change, the old
 * and new values, and when it was requested. The MDF_FIELD constants are string values meant for
 * mdf_field.
 */
package com.fendatro.base.bean;

public class ModifyListItemBean extends BaseObjectBean {
	private String mdf_id;// 编号

	private String user_id;// 导游标识

	private String mdf_table;// 表名

	private String mdf_type;// 类型 1为新增 2为删除 3为修改

	private String mdf_field;// 修改字段

	/**
	 * Old and new values are plain strings, so any non-text value travels in its text form.
	 */
	private String mdf_old;// 原始数据

	private String mdf_new;// 修改数据

	/**
	 * Stays 0 until set.
	 */
	private long mdf_time;// 申请时间
	
	/**
	 * These are Strings, so compare them with mdf_field using equals, not ==.
	 */
	public static final String MDF_FIELD_GD_NOTE= "ser_note";//导游备注信息
	public static final String MDF_FIELD_GD_ACCEPT = "gd_accept";//接受旅游导游天数
	public static final String MDF_FIELD_GD_REFUSE = "gd_refuse";//拒绝旅游导游天数
	public static final String MDF_FIELD_GD_VIDEO = "gd_vedio";//自我介绍视频
	
	private static final long serialVersionUID = -478777479630199576L;

	public String getMdf_id() {
		return mdf_id;
	}

	public void setMdf_id(String mdf_id) {
		this.mdf_id = mdf_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMdf_table() {
		return mdf_table;
	}

	public void setMdf_table(String mdf_table) {
		this.mdf_table = mdf_table;
	}

	public String getMdf_type() {
		return mdf_type;
	}

	public void setMdf_type(String mdf_type) {
		this.mdf_type = mdf_type;
	}

	public String getMdf_field() {
		return mdf_field;
	}

	public void setMdf_field(String mdf_field) {
		this.mdf_field = mdf_field;
	}

	public String getMdf_old() {
		return mdf_old;
	}

	public void setMdf_old(String mdf_old) {
		this.mdf_old = mdf_old;
	}

	public String getMdf_new() {
		return mdf_new;
	}

	public void setMdf_new(String mdf_new) {
		this.mdf_new = mdf_new;
	}

	public long getMdf_time() {
		return mdf_time;
	}

	public void setMdf_time(long mdf_time) {
		this.mdf_time = mdf_time;
	}
	
}
