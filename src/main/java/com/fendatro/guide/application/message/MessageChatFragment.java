/*
 * Shows the conversation page of a chat. It builds the list adapter from the conversation and both
 * users' avatars, and keeps the text input in step with whether the page is shown.
 */
package com.fendatro.guide.application.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.alibaba.mobileim.conversation.YWConversation;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.message.FendatroChatFragment;
import com.fendatro.base.message.adapter.FendatroBaseChatAdapter;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.message.adapter.MessageChatListAdapter;

/**
 * 消息聊天
 * 
 */
@SuppressLint("ValidFragment")
public class MessageChatFragment extends FendatroChatFragment {

	@SuppressWarnings("unused")
	private String TAG = MessageChatFragment.class.getSimpleName();

	public MessageChatFragment() {
		super();
	}

	public MessageChatFragment(YWConversation conversation, String opp_user_id, boolean isService) {
		super(conversation, opp_user_id, isService);
	}

	@Override
	protected FendatroBaseChatAdapter requestAdapter() {
		// The other user's avatar is looked up by id; the own avatar comes from the logged-in
		// user's profile held by the app.
		return new MessageChatListAdapter(getActivity(), chatsList, UserProfileHelper.getUserAvatar(oppUserId), FendatroApp.getUserInfoBean().getUser_avatar(), ywConversation,
				oppUserId);
	}


	/**
	 * The profile bundle the chat activity pushes to its chat fragments is ignored here.
	 */
	@Override
    protected void resetViewData(Bundle bundle) {
    }
	
	@Override
	protected void setViewData(Bundle savedInstanceState) {
		super.setViewData(savedInstanceState);
		tabView.setViewData("52c90c30512bc", TimeUtil.getDateStringWithFormate(MessageChatActivity.curTime, 8, "HH:mm"));
	}

	@Override
	public boolean onBackPressed() {
		return inputView.onBackPressed();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When hidden, the input view is removed and its input window closed; when shown again, it
		// is made visible and reset, all before the base handling runs.
		if (hidden) {
			inputView.setVisibility(View.GONE);
			inputView.hideInputWindow();
		} else {
			inputView.setVisibility(View.VISIBLE);
			inputView.resetView();
		}
		super.onHiddenChanged(hidden);
	}

}
