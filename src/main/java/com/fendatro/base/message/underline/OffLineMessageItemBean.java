/*
 * Holds one offline notice from the server's notice list: id, message text, recipient, a long time
 * value and an int status, each with a plain getter and setter.
 */
package com.fendatro.base.message.underline;

import com.fendatro.base.bean.BaseObjectBean;

public class OffLineMessageItemBean extends BaseObjectBean {

	private String noti_id;
	
	private String noti_message;
	
	private String noti_to;  //收件人
	
	private long noti_time; //发送时间
	
	/**
	 * Stored exactly as set; nothing here checks it against the status codes in MessageConstants.
	 */
	private int noti_status; //状态

	public String getNoti_id() {
		return noti_id;
	}

	public void setNoti_id(String noti_id) {
		this.noti_id = noti_id;
	}

	public String getNoti_message() {
		return noti_message;
	}

	public void setNoti_message(String noti_message) {
		this.noti_message = noti_message;
	}

	public String getNoti_to() {
		return noti_to;
	}

	public void setNoti_to(String noti_to) {
		this.noti_to = noti_to;
	}

	public long getNoti_time() {
		return noti_time;
	}

	public void setNoti_time(long noti_time) {
		this.noti_time = noti_time;
	}

	public int getNoti_status() {
		return noti_status;
	}

	public void setNoti_status(int noti_status) {
		this.noti_status = noti_status;
	}
	
}
