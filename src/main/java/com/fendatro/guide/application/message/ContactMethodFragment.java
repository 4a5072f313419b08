/*
 * Shows the contact-method tab of a chat screen; once the chat activity hands over the other
 * user's profile in a bundle, the scroll view gets that user's avatar URL, a fixed string and the
 * shared chat time from MessageChatActivity formatted as hours and minutes.
 */
package com.fendatro.guide.application.message;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.dalnotra.util.TimeUtil;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.message.FendatroContactMethodFragment;
import com.fendatro.guide.constants.FendatroUrl;

/**
 * 联系方式
 * 
 */
@SuppressLint("ValidFragment")
public class ContactMethodFragment extends FendatroContactMethodFragment {

    private UserInfoBean userInfoBean;

    public ContactMethodFragment() {
        super();
    }

    public ContactMethodFragment(String opp_user_id, boolean isService) {
        super(opp_user_id, isService);
    }

    @Override
    protected void resetViewData(Bundle bundle) {
        // The bundle key must match the one MessageChatActivity uses; without a profile the view
        // is left unchanged.
        userInfoBean = (UserInfoBean) bundle.getSerializable("key_service_bean");
        if (userInfoBean != null) {
            msgScrollView.setViewData(FendatroUrl.getPicUrl(userInfoBean.getUser_avatar()), "52c90c30512bc",
                    TimeUtil.getDateStringWithFormate(MessageChatActivity.curTime, 8, "HH:mm"));
        }
    }
}
