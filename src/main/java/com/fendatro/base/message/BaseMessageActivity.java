/*
 * Base for message screens: reads the other user's id and app key from the intent, builds the IM
 * conversation from them, and titles the screen with that user's name. A new intent repeats all of
 * this and reruns setViewData.
 */
package com.fendatro.base.message;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.mobileim.conversation.YWConversation;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.UserProfileHelper;

/**
 * 私信页面Activity基类
 */
public abstract class BaseMessageActivity extends FendatroBaseActivity {

    /**
     * Static, so the user id of the most recently opened chat is shared by all instances and
     * overwritten by each initData or onNewIntent.
     */
    public static String oppUserId = null;
    protected String opp_app_key = null;
    protected YWConversation ywConversation = null;

    @Override
    public void initData(Bundle savedInstanceState) {
        initYWConversation();
        initTitle(UserProfileHelper.getUserName(oppUserId));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come first, because initYWConversation reads getIntent().
        setIntent(intent);

        initYWConversation();
        initTitle(UserProfileHelper.getUserName(oppUserId));
        setViewData();
    }

    private void initYWConversation() {
        if (getIntent() != null) {
            oppUserId = getIntent().getStringExtra("user_id");
            opp_app_key = getIntent().getStringExtra("opp_app_key");
        }
        ywConversation = ConversationHelper.createYWConversation(oppUserId, opp_app_key);
    }

    public YWConversation getYWConversation() {
        return ywConversation;
    }

}
