// Stand-in for the chat SDK (com.alibaba.mobileim): one chat message of the in-process chat. Made by
// YWMessageChannel, stamped with id, author and time when a YWMessageSender sends it; the receiver
// gets its own copy (same id) in its conversation with the sender.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.conversation.YWMessageType.SendState;

import java.io.Serializable;

public class YWMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Sub types: what getSubType() answers and which body the message carries. */
	static final int SUB_TYPE_TEXT = 0;
	static final int SUB_TYPE_IMAGE = 1;
	static final int SUB_TYPE_AUDIO = 2;
	static final int SUB_TYPE_CUSTOM = 66;

	private final int subType;
	private final YWMessageBody body;
	private long msgId;
	private String authorUserId;
	private String authorAppKey;
	private long time;
	private volatile int readStatus;
	private volatile SendState hasSend = SendState.init;

	YWMessage(int subType, YWMessageBody body) {
		this.subType = subType;
		this.body = body;
	}

	/** Unique in the process; 0 until the message is sent. */
	public long getMsgId() {
		return msgId;
	}

	/** 0 text, 1 image (YWImageMessageBody), 2 voice (YWAudioMessageBody), 66 custom (YWCustomMessageBody). */
	public int getSubType() {
		return subType;
	}

	public YWMessageBody getMessageBody() {
		return body;
	}

	/** The sender's user id; null until sent. */
	public String getAuthorUserId() {
		return authorUserId;
	}

	public String getAuthorAppKey() {
		return authorAppKey;
	}

	/** When it was sent, in milliseconds since 1970. */
	public long getTimeInMillisecond() {
		return time;
	}

	/**
	 * 0: unread, 1: read. On a received message: whether this side has read it; on one's own message:
	 * whether the receiver has read it (learnt through YWConversation.getMsgReadedStatusFromServer).
	 */
	public int getMsgReadStatus() {
		return readStatus;
	}

	public SendState getHasSend() {
		return hasSend;
	}

	// The members below are for the in-process chat (com.alibaba.mobileim.lib), not for the app.

	/** Gives an unsent message its id, author and time. */
	public void stamp(long id, String userId, String appKey, long timeMillis) {
		msgId = id;
		authorUserId = userId;
		authorAppKey = appKey;
		time = timeMillis;
	}

	public void setHasSend(SendState state) {
		hasSend = state;
	}

	public void setMsgReadStatus(int status) {
		readStatus = status;
	}

	/** The receiver's copy: same id, author, time and content; unread, and its file not fetched yet. */
	public YWMessage copyForReceiver() {
		YWMessage copy = new YWMessage(subType, body.copyForReceiver());
		copy.stamp(msgId, authorUserId, authorAppKey, time);
		copy.hasSend = SendState.sent;
		copy.readStatus = 0;
		return copy;
	}
}
