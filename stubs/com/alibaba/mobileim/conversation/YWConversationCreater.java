// Stand-in for the chat SDK (com.alibaba.mobileim): opens conversations of the account an IM core is
// bound to. There is one conversation per other user: asking again returns the same one. Each
// method answers null while the core has no account (made by YWAPI.createIMCore() and not logged
// in yet).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public interface YWConversationCreater {

	/** The conversation with this contact, made if there is none. */
	YWConversation createConversationIfNotExist(IYWContact contact);

	/** The conversation with this user id, made if there is none (the user's app key if known). */
	YWConversation createConversationIfNotExist(String userId);

	/** The conversation with a customer-service contact, made if there is none. */
	YWConversation createConversation(EServiceContact contact);
}
