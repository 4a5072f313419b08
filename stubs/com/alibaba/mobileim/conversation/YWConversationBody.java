// Stand-in for the chat SDK (com.alibaba.mobileim): what a conversation is with; cast to
// YWP2PConversationBody or YWTribeConversationBody according to YWConversation.getConversationType().
package com.alibaba.mobileim.conversation;

public abstract class YWConversationBody {
}
