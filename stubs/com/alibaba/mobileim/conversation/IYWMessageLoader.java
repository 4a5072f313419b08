// Stand-in for the chat SDK (com.alibaba.mobileim): the stored messages of one conversation
// (YWConversation.getMessageLoader()). loadMessage hands out one live list, oldest first, that the
// chat keeps up to date on the main looper (new, deleted and older pages) before it tells the
// listeners.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface IYWMessageLoader {

	/**
	 * Fills the live list with the newest count messages and returns it at once; the callback then
	 * gets onSuccess(list) on the main looper.
	 */
	List<YWMessage> loadMessage(int count, IWxCallback callback);

	/**
	 * Puts up to count older messages at the front of the live list; onSuccess(olderMessages), or
	 * onSuccess(null) when there are no older ones.
	 */
	void loadMoreMessage(int count, IWxCallback callback);

	void addMessageListener(IYWMessageListener listener);

	void removeMessageListener(IYWMessageListener listener);

	void deleteMessage(YWMessage message);

	void deleteAllMessage();

	/** Stores the changed state of a message (e.g. its download state) and tells the listeners. */
	void updateMessageTODB(YWMessage message);
}
