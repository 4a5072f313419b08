// Stand-in for the chat SDK (com.alibaba.mobileim): the states a chat message goes through.
package com.alibaba.mobileim.conversation;

public final class YWMessageType {

	private YWMessageType() {
	}

	/** Whether the file of an audio (or image) message has been fetched to this device. */
	public enum DownloadState {
		/** Not fetched yet (a message that came from someone else). */
		init,
		/** Being fetched by YWFileManager. */
		downloading,
		/** Fetched, or the file was recorded here. */
		success,
		/** The last fetch failed. */
		fail
	}

	/** Where one's own message stands in sending (YWMessage.getHasSend()). */
	public enum SendState {
		/** Created, not given to a sender yet. */
		init,
		/** Handed to YWMessageSender and not answered yet. */
		sending,
		/** Stored in the receiver's conversation. */
		sent,
		/** Sending was refused (not logged in, or the receiver blocked the sender). */
		failed
	}
}
