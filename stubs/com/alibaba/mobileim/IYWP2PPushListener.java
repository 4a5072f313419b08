// Stand-in for the chat SDK (com.alibaba.mobileim): told of each person-to-person message that
// reaches a logged-in IM core, after it is stored in its conversation and counted as unread.
// Called on the main looper.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

public interface IYWP2PPushListener {

	/**
	 * @param contact the sender (user id and app key)
	 * @param message the receiver's copy of the message
	 */
	void onPushMessage(IYWContact contact, YWMessage message);
}
