/*
 * Hosts a chat with another user as pages of fragments and loads that user's profile from the
 * server to share with them. Pages created before the profile arrives get no data. Once
 * requestServiceInfo succeeds, the profile is stored and pushed as a bundle to each chat fragment
 * already attached, and pages created later receive it in getItem. The top-right button opens the
 * chat detail screen with the same user and app-key extras that screen reads.
 */
package com.fendatro.guide.application.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.message.BaseChatActivity;
import com.fendatro.base.message.BaseChatFragment;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.application.message.notepad.NotepadActivity;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 消息聊天
 * 
 */
public class MessageChatActivity extends BaseChatActivity {

    private UserInfoBean userInfoBean = null;

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Page 0 is the contact tab, page 1 the user's home tab, and any other position is the
        // conversation itself; only the first two receive the profile here.
        switch (position) {
        case 0:
            fragment = new ContactMethodFragment(oppUserId, isFendatroService);
            // The profile stays null until the request below succeeds, so pages built earlier skip
            // this and rely on the later push.
            if (userInfoBean != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_service_bean", userInfoBean);
                ((ContactMethodFragment) fragment).setServiceDetail(bundle);
            }
            if (userInfoBean != null) {
                ((ContactMethodFragment) fragment).setContactData(userInfoBean);
            }
            break;
        case 1:
            fragment = new UserMsgHomeFragment(oppUserId, isFendatroService);
            if (userInfoBean != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_service_bean", userInfoBean);
                ((UserMsgHomeFragment) fragment).setServiceDetail(bundle);
            }
            break;
        default:
            fragment = new MessageChatFragment(ywConversation, oppUserId, isFendatroService);
            break;
        }
        return fragment;
    }

    @Override
    public void requestServiceInfo() {
        HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER), FendatroParams.getUserInfoParams(oppUserId),
                new FendatroHttpResponseHandler(this, true, false) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        BaseBean<UserInfoBean> baseBean = FendatroParse.getParseBean(responseBody, UserInfoBean.class);
                        if (baseBean != null && baseBean.isSuccess()) {
                            // A null result keeps any profile loaded earlier, and that profile is
                            // still pushed to the fragments.
                            if (baseBean.getResult() != null) {
                                userInfoBean = baseBean.getResult();
                            }
                            if (userInfoBean != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("key_service_bean", userInfoBean);
                                // Only fragments the fragment manager already holds are updated;
                                // each one extending BaseChatFragment gets the same bundle under
                                // the key ContactMethodFragment reads.
                                List<Fragment> fs = fm.getFragments();
                                for (Fragment f : fs) {
                                    if (f instanceof BaseChatFragment) {
                                        ((BaseChatFragment) f).setServiceDetail(bundle);
                                    }
                                }
                            }
                        }
                    }

                });
    }

    @Override
    protected String requestRightBtnText() {
        // No text is supplied; the button is drawn from the more-dots drawable returned below.
        return null;
    }

    @Override
    protected int requestRightBtnBg() {
        return R.drawable.ic_more_dot;
    }

    @Override
    public void topRightButtonClick() {
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra("user_id", oppUserId);
        intent.putExtra("opp_app_key", opp_app_key);
        startActivity(intent);
    }

    @Override
    protected void turnToNodepadActivity() {
        // The base handling runs first, then the notepad screen opens for the same user id.
        super.turnToNodepadActivity();
        Intent intent = new Intent(this, NotepadActivity.class);
        intent.putExtra("user_id", oppUserId);
        startActivity(intent);
    }
}
