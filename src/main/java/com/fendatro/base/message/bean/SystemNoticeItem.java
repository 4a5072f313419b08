package com.fendatro.base.message.bean;

import com.fendatro.base.bean.BaseObjectBean;

/**
 * 系统通知（notice 表的一行）
 * code is the inherited code of BaseObjectBean, the notice's code. type: order notices 1, 2, 3 and 5
 * (see DB_Notice.saveOrderItem). noti_status is the read state, as DB_Notice counts it.
 */
public class SystemNoticeItem extends BaseObjectBean {

	/**
	 * Keep this value unchanged, or previously serialized notices will no longer deserialize.
	 */
	private static final long serialVersionUID = 4077042094069863239L;

	/** 通知id */
	private String uuid;
	/** 通知类型 */
	private int type;
	/** 接收用户id */
	private String chat_to;
	/** 通知文字 */
	private String message;
	/** 订单/评论信息 */
	private SystemNoticeStructBean struct;
	/** 时间 */
	private long time;
	/** 已读状态 */
	private int noti_status;

	/**
	 * Accessor names follow the field names, underscores included.
	 */
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getChat_to() {
		return chat_to;
	}

	public void setChat_to(String chat_to) {
		this.chat_to = chat_to;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Order fields and comment fields share this one bean; which of them are set depends on type.
	 */
	public SystemNoticeStructBean getStruct() {
		return struct;
	}

	public void setStruct(SystemNoticeStructBean struct) {
		this.struct = struct;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getNoti_status() {
		return noti_status;
	}

	public void setNoti_status(int noti_status) {
		this.noti_status = noti_status;
	}
}
