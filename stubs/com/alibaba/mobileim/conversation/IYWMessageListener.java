// Stand-in for the chat SDK (com.alibaba.mobileim): told of changes to the messages of one
// conversation (added with IYWMessageLoader.addMessageListener). Called on the main looper, after
// the list that the loader handed out has been brought up to date.
package com.alibaba.mobileim.conversation;

public interface IYWMessageListener {

	/** Messages changed: a send state, a read state, a download, or a message deleted. */
	void onItemUpdated();

	/** A new message was added (sent from here or received). */
	void onItemComing();

	/** The other side's typing state changed. */
	void onInputStatus(byte inputStatus);
}
