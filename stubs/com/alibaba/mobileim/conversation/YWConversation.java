// Stand-in for the chat SDK (com.alibaba.mobileim): one conversation of the logged-in account with
// another user (P2P) or a group (Tribe): its messages, unread count, pin state and read receipts.
// The in-process chat's conversations are com.alibaba.mobileim.lib.presenter.conversation.Conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public abstract class YWConversation {

	/** For a P2P conversation the other user's id; for a tribe "tribe" and its id. */
	public abstract String getConversationId();

	public abstract YWConversationType getConversationType();

	/** A YWP2PConversationBody or a YWTribeConversationBody, as getConversationType() says. */
	public abstract YWConversationBody getConversationBody();

	public abstract YWMessageSender getMessageSender();

	public abstract IYWMessageLoader getMessageLoader();

	/** Pinned to the top of the conversation list. */
	public abstract boolean isTop();

	/** The newest message, or null for an empty conversation. */
	public abstract YWMessage getLastestMessage();

	/** Received messages not read yet (see IYWConversationService.markReaded). */
	public abstract int getUnreadCount();

	/**
	 * Marks a received message as read here and tells its sender (when read receipts are on, see
	 * com.alibaba.mobileim.YWSDKGlobalConfig). onSuccess(Boolean changed); the callback may be null.
	 */
	public abstract void setMsgReadedStatusToServer(YWMessage message, IWxCallback callback);

	/** The same for several messages. */
	public abstract void setMsgReadedStatusToServer(List<YWMessage> messages, IWxCallback callback);

	/**
	 * For one's own messages: asks whether the receiver has read them and marks those read.
	 * onSuccess(Boolean changed).
	 */
	public abstract void getMsgReadedStatusFromServer(List<YWMessage> messages, IWxCallback callback);
}
