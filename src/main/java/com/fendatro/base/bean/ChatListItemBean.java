package com.fendatro.base.bean;

/**
 * <p>
 * Description: 本地聊天记录的单条消息（chatTable）
 * </p>
 * chat_type: 1 text, 2 picture, 3 voice, 4 trip. chat_time is in seconds, as ListTimeUtil
 * .getChatTimeSeconds reads it. Lists sort oldest first.
 */
public class ChatListItemBean extends BaseObjectBean implements Comparable<ChatListItemBean> {

	private static final long serialVersionUID = 186647473750540086L;

	/** 消息id */
	private String chat_id;
	/** 接收者id */
	private String chat_to;
	/** 发送者id */
	private String chat_from;
	/** 消息类型 */
	private int chat_type;
	/** 消息内容 */
	private String chat_content;
	/** 发送时间（秒） */
	private long chat_time;
	/** 提示文字 */
	private String chat_tips;

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String getChat_to() {
		return chat_to;
	}

	public void setChat_to(String chat_to) {
		this.chat_to = chat_to;
	}

	public String getChat_from() {
		return chat_from;
	}

	public void setChat_from(String chat_from) {
		this.chat_from = chat_from;
	}

	public int getChat_type() {
		return chat_type;
	}

	/**
	 * chat_type is not checked here; values other than 1 to 4 are stored as given.
	 */
	public void setChat_type(int chat_type) {
		this.chat_type = chat_type;
	}

	public String getChat_content() {
		return chat_content;
	}

	public void setChat_content(String chat_content) {
		this.chat_content = chat_content;
	}

	public long getChat_time() {
		return chat_time;
	}

	/**
	 * Seconds, not milliseconds: 1500000000123 ms from System.currentTimeMillis() is stored as
	 * 1500000000.
	 */
	public void setChat_time(long chat_time) {
		this.chat_time = chat_time;
	}

	public String getChat_tips() {
		return chat_tips;
	}

	public void setChat_tips(String chat_tips) {
		this.chat_tips = chat_tips;
	}

	/**
	 * Orders by chat_time, oldest first, so a sorted list reads top to bottom like a chat.
	 */
	@Override
	public int compareTo(ChatListItemBean another) {
		// Compared explicitly, because casting the long difference to int could overflow and flip
		// the sign.
		if (chat_time < another.chat_time) {
			return -1;
		} else if (chat_time > another.chat_time) {
			return 1;
		}
		// Equal times give 0. Collections.sort is stable, so such messages keep their insertion
		// order.
		return 0;
	}
}
