/*
 * Chat message adapter that reuses the shared base chat adapter and only decides where a tap on an
 * avatar leads: the other party's home page, or the logged-in user's own page opened as a guide
 * home page.
 */
package com.fendatro.guide.application.message.adapter;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.base.message.adapter.FendatroBaseChatAdapter;

import java.util.List;

public class MessageChatListAdapter extends FendatroBaseChatAdapter {

    public MessageChatListAdapter(Context context, List<YWMessage> messageList, String headimg_name_l,
                                  String headImg_name_r, YWConversation conversation, String userId) {
        super(context, messageList, headimg_name_l, headImg_name_r, conversation, userId);
    }

    @Override
    public void startOppositeHomepageScreen(String userId) {
        Intent intent = FendatroIntent.getUserHomePageActivityIntent(userId);
        mContext.startActivity(intent);
    }

    @Override
    public void startMyHomepageScreen() {
        // This case ignores any user id from the message and always uses the logged-in user's id.
        Intent intent = FendatroIntent.getGuideHomePageActivityIntent(FendatroBaseApp.getUserLoginId());
        mContext.startActivity(intent);
    }
}
