// Stand-in for the chat SDK (com.alibaba.mobileim): the conversations of the account an IM core is
// bound to (YWIMCore.getConversationService()): lookup, list, pinning, deleting, unread counts,
// and the listeners told of changes and of pushed messages.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.List;

public interface IYWConversationService {

	YWConversationCreater getConversationCreater();

	/**
	 * The conversations that hold messages, pinned ones first (latest pinned first), the rest by
	 * their newest message, newest first. A new list on each call; safe from any thread.
	 */
	List<YWConversation> getConversationList();

	YWConversation getConversationByConversationId(String conversationId);

	/** The P2P conversation with this user, or null if there is none. */
	YWConversation getConversationByUserId(String userId);

	/** The conversation with this contact (a customer-service one too), or null. */
	YWConversation getConversation(IYWContact contact);

	/**
	 * Answers onSuccess(List&lt;YWConversation&gt;) on the main looper with at most count
	 * conversations that hold messages, newest first.
	 *
	 * @param topFirst pinned conversations come first
	 * @param unreadOnly only conversations with unread messages
	 */
	void getRecentConversations(int count, boolean topFirst, boolean unreadOnly, IWxCallback callback);

	void setTopConversation(YWConversation conversation);

	void removeTopConversation(YWConversation conversation);

	/** Takes the conversation out of the list; its messages stay until deleted through its loader. */
	void deleteConversation(YWConversation conversation);

	/** Sum of the unread counts of all conversations. */
	int getAllUnreadCount();

	void markAllReaded();

	/** Sets the conversation's unread count to 0. */
	void markReaded(YWConversation conversation);

	void addP2PPushListener(IYWP2PPushListener listener);

	void removeP2PPushListener(IYWP2PPushListener listener);

	void addConversationListener(IYWConversationListener listener);

	void removeConversationListener(IYWConversationListener listener);
}
