/*
 * Holds one row of the recent-contacts list: the contact, the text and time of the last message,
 * its status and the unread count. Getters and setters pass values through unchanged.
 */
package com.fendatro.base.bean;

/**
 * <p>
 * Description: 最近联系人列表的单项（recentTable）
 * </p>
 */
public class MessageListItemBean extends BaseObjectBean {

	private static final long serialVersionUID = 1561788975461534651L;

	/** 联系人id */
	private String user_id;
	/** 联系人名称 */
	private String user_name;
	/** 联系人头像 */
	private String user_avatar;
	/** 联系人地区id */
	private String user_area;
	/** 最后一条消息的显示文字 */
	private String latest;
	/** 最后一条消息的时间 */
	private long time;
	/** 未读消息数 */
	private int newNum;
	/** 最后一条消息的状态（MessageConstants） */
	private int status;
	/** 操作标志 */
	private int op_flag;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getUser_area() {
		return user_area;
	}

	public void setUser_area(String user_area) {
		this.user_area = user_area;
	}

	public String getLatest() {
		return latest;
	}

	public void setLatest(String latest) {
		this.latest = latest;
	}

	/**
	 * Returned as the raw long; its unit is not fixed here, so it must match whatever unit the
	 * code that fills it uses.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Reads 0 when never set, which a list shows as no unread messages.
	 */
	public int getNewNum() {
		return newNum;
	}

	public void setNewNum(int newNum) {
		this.newNum = newNum;
	}

	/**
	 * Status is a bare int; only the codes in MessageConstants give it meaning.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOp_flag() {
		return op_flag;
	}

	public void setOp_flag(int op_flag) {
		this.op_flag = op_flag;
	}
}
