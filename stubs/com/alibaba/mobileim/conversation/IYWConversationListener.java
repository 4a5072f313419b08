// Stand-in for the chat SDK (com.alibaba.mobileim): told when the conversation list of the
// logged-in account changed (a new message, unread count, pin, deletion, login). Called on the main
// looper.
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {

	void onItemUpdated();
}
