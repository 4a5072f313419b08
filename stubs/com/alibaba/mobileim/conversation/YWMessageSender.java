// Stand-in for the chat SDK (com.alibaba.mobileim): sends messages in one conversation
// (YWConversation.getMessageSender()).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface YWMessageSender {

	/**
	 * Adds the message to the conversation (once; sending it again retries it) and delivers it to
	 * the other side's conversation. The callback gets onSuccess(message) or onError(code, info) on
	 * the main looper.
	 *
	 * @param timeoutSeconds how long the caller would wait; delivery here is immediate
	 */
	void sendMessage(YWMessage message, int timeoutSeconds, IWxCallback callback);
}
