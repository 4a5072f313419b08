/*
 * Lists conversations and, when one is chosen, opens MessageChatActivity for that conversation's
 * contact.
 */
package com.fendatro.guide.application.message;

import android.content.Intent;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.fendatro.base.message.BaseMessageListFragment;

/**
 * 消息列表
 * 
 */
public class MessageListFragment extends BaseMessageListFragment {

    public static MessageListFragment newInstance() {
        MessageListFragment fragment = new MessageListFragment();
        return fragment;
    }

    @Override
    protected void startMessageDetailScreen(YWConversation item) {
        Intent intent = new Intent(getActivity(), MessageChatActivity.class);
        // The body is cast to a peer-to-peer body, so every item must be a one-to-one chat; the
        // contact's user id and app key become the user_id and opp_app_key extras.
        intent.putExtra("user_id", ((YWP2PConversationBody) (item.getConversationBody())).getContact().getUserId());
        intent.putExtra("opp_app_key", ((YWP2PConversationBody) (item.getConversationBody())).getContact().getAppKey());
        startActivity(intent);
    }

}
