/*
 * Hosts a chat conversation. initView wires up the tab bar, the message list, the input bar and
 * the voice recorder. setViewData then checks login, builds a MessageHandler that loads the first
 * page of messages, and attaches the adapter supplied by the subclass. The handler calls
 * onMessageUpdate to redraw the list. Lifecycle callbacks are forwarded to the handler, and
 * outgoing messages are sent through IMMessageManager.
 */
package com.fendatro.base.message;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.message.adapter.FendatroBaseChatAdapter;
import com.fendatro.base.message.client.IMMessageManager;
import com.fendatro.base.message.recorder.IRecordCallback;
import com.fendatro.base.message.view.MsgListView;
import com.fendatro.base.message.view.widget.ChattingRecordView;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.lib.R;

import java.util.Date;
import java.util.List;

/**
 * 消息聊天主界面
 */
public abstract class FendatroChatFragment extends BaseChatFragment implements MessageHandler.OnMessageUpdateListener{
	
	protected MessageTabView tabView;
	
	protected MessageInputView inputView;
	
	protected MsgListView listView;
	protected FendatroBaseChatAdapter chatListAdapter;
	protected List<YWMessage> chatsList;
	
	/**
	 * 聊天录音相关
	 */
	protected ChattingRecordView chattingRecordView = null;

	protected YWConversation ywConversation = null;
	protected MessageHandler messageHandler = null;
	
	public FendatroChatFragment() {
	}
	
	/**
	 * The conversation must be non-null, or setViewData closes the host activity.
	 */
	public FendatroChatFragment(YWConversation conversation,String opp_userId,boolean isFendatroService) {
		super(opp_userId,isFendatroService);
		ywConversation = conversation;
	}

	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_chat_message;
	}

	@Override
	protected void initView(View view) {
		tabView = (MessageTabView) view.findViewById(R.id.tabview);
		tabView.setOnCheckedChangeListener(this);
		tabView.refreshTab(2);
		
		listView = (MsgListView) view.findViewById(R.id.message_chat_activity_msg_list);
		// Touching the list hides the soft keyboard and resets the input bar. Returning false lets
		// the list still receive the touch and scroll.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inputView.hideInputWindow();
				inputView.resetView();
				return false;
			}
		});
		inputView = (MessageInputView) view.findViewById(R.id.view_message_input);
		inputView.setIsFendatroCustomService(FendatroServiceTools.isFendatroCustomeService(oppUserId));
		inputView.setListView(listView);
		// The listener removes itself on its first call, so unlock runs only once. Returning false
		// cancels that first draw pass.
		inputView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				inputView.getViewTreeObserver().removeOnPreDrawListener(this);
				unlock();
				return false;
			}
		});
		
		//初始化录音相关
		final Button speakButton = (Button) inputView.findViewById(R.id.message_chat_activity_bottom_speak_btn);
		ViewStub recordStup = (ViewStub) findView(R.id.activity_message_chat_record_dialog_stub);
		chattingRecordView = new ChattingRecordView(getActivity(), recordStup, new IRecordCallback() {
			@Override
			public void stopPrepareMsg(View v, int result) {
			}

			@Override
			public void sendMessage(View v,YWMessage message) {
				sendYWMessage(message);
			}

			// Any voice playback is stopped before recording starts. The host activity must be a
			// BaseChatActivity, or the cast throws. Without RECORD_AUDIO permission, the recording
			// is ended with onTouchUp(false).
			@Override
			public void onPrepareMsg(View v, int result) {
				stopVoicePlay();
				if(!((BaseChatActivity)getActivity()).checkPermission(android.Manifest.permission.RECORD_AUDIO, "录音")){
					chattingRecordView.onTouchUp(false);
				}
			}
		});
		findView(R.id.activity_message_chat_record_content_view).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On a down event whose first pointer id is greater than 0, the recording is
				// ended. Returning false leaves the event to other handlers.
				if(event.getAction()== MotionEvent.ACTION_DOWN){
					if(event.getPointerId(0)>0){
						chattingRecordView.onTouchUp(false);
					}
				}
				return false;
			}
		});
		chattingRecordView.addRecordButton(speakButton);
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		// A cached user info bean is enough to proceed even when isLogin is false. If neither
		// holds, the login screen opens.
		if(FendatroBaseApp.isLogin()||FendatroBaseApp.getUserInfoBean()!=null){
			if(ywConversation == null){
				showToast("数据出错");
				if(getActivity()!=null)
					getActivity().finish();
			}else{
				if(isFendatroService){
					// For service conversations, the tab shows a fixed id string and the current
					// time formatted as HH:mm. Other conversations get empty strings.
					tabView.setViewData("52c90c30512bc", TimeUtil.getDateStringWithFormate(new Date(), 8, "HH:mm"));
				}else {
					tabView.setViewData("", "");
				}
				tabView.refreshTabVisable(isFendatroService);
				messageHandler = new MessageHandler(getActivity(), ywConversation, listView, this);
				// The order matters: chatsList is filled first, then requestAdapter is called and
				// the adapter is attached. onMessageUpdate comes last because it dereferences
				// chatListAdapter.
				chatsList = messageHandler.firstloadMessage();
				messageHandler.setAdapter(chatListAdapter = requestAdapter());
				onMessageUpdate();
			}
		}else{
			FendatroBaseApp.getInstance().startLoginScreen();
		}
	}

	@Override
	protected void resetViewData(Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(messageHandler!=null){
			messageHandler.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Recording and playback are stopped on pause so that audio does not continue after the
		// fragment leaves the screen.
		stopVoiceRecord();
		stopVoicePlay();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the partner id is saved, under the key "userid", and resetViewData does nothing
		// with the saved bundle.
		outState.putSerializable("userid", oppUserId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(messageHandler!=null){
			messageHandler.onDestroy();
		}
	}

	@Override
	public void onCheckedChanged(int checkedId) {
		super.onCheckedChanged(checkedId);
		// Switching to any tab other than 2, the tab selected in initView, stops voice playback.
		if(checkedId != 2){
			stopVoicePlay();
		}
	}
	
	public void stopVoiceRecord(){
		if(chattingRecordView!=null){
			chattingRecordView.onTouchUp(false);
		}
	}
	
	public void stopVoicePlay(){
		if(chatListAdapter!=null){
			chatListAdapter.stopVoicePlay();
		}
	}

	protected abstract FendatroBaseChatAdapter requestAdapter();

	@Override
	public void onMessageUpdate() {
		initTopLog();
		// This must not run before setViewData attaches the adapter, or chatListAdapter is still
		// null.
		chatListAdapter.notifyDataSetChanged();
	}

	protected void initTopLog(){
		
	}
	
	/**
	 * 返回事件
	 * @return true：事件拦截 false：不拦截
	 */
	public abstract boolean onBackPressed();
	
	public void sendYWMessage(YWMessage message){
		pushMessage(message);
	}

	/**
	 * A resend takes exactly the same path as a first send.
	 */
	public void resendMessage(YWMessage message){
		pushMessage(message);
	}
	
	private void pushMessage(YWMessage ywMessage){
		IMMessageManager.send(ywConversation, ywMessage, new IWxCallback() {
			@Override
			public void onSuccess(Object... arg0) {
				// On success the list scrolls to the newest message. Errors are only logged, with
				// no retry or user feedback.
				messageHandler.scrollToBottom();
			}

			@Override
			public void onError(int arg0, String arg1) {
				L.e("发送消息错误:"+arg1+"  code:"+arg0);
			}

			@Override
			public void onProgress(int arg0) {
			}
		});
	}
	
}
