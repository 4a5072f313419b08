/*
 * Plugs this app's screens into the shared contact-service activity: the base class asks for a
 * login activity class and a chat activity class, and this subclass answers with LoginHomeActivity
 * and MessageChatActivity.
 */
package com.fendatro.guide.application.order.customservice;

import android.app.Activity;

import com.fendatro.base.common.BaseContactServiceActivity;
import com.fendatro.base.message.BaseChatActivity;
import com.fendatro.guide.application.login.LoginHomeActivity;
import com.fendatro.guide.application.message.MessageChatActivity;

/**
 * 联系客服Activity
 */
public class ContactServiceActivity extends BaseContactServiceActivity {

    @Override
    protected Class<? extends Activity> requestLoginActivityClass() {
        return LoginHomeActivity.class;
    }

    @Override
    protected Class<? extends BaseChatActivity> requestMessageChatActivityClass() {
        return MessageChatActivity.class;
    }
}
