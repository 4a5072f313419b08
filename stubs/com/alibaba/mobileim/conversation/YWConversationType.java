// Stand-in for the chat SDK (com.alibaba.mobileim): the kind of a conversation. P2P: with one user
// (a customer-service contact included); its body is a YWP2PConversationBody. Tribe: a group chat
// with a YWTribeConversationBody.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
	P2P,
	Tribe
}
