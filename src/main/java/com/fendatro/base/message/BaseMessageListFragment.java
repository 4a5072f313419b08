/*
 * Shows the signed-in user's IM conversations in a pull-to-refresh list, and reflects network and
 * IM login state in a banner and title indicators. A worker thread fetches all conversations
 * through ConversationHelper and posts them as message 1 to a main-looper handler. That handler
 * replaces the shared datas list, stops the refresh animation, requests contact profiles and
 * redraws. Reloads come from setup, pull-to-refresh, conversation-service updates and login
 * events, and the isLoading flag skips a fetch while one is still running. Taps open a notice
 * screen for the public account or a subclass-defined chat screen; long presses offer pin or unpin
 * and delete.
 */
package com.fendatro.base.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.login.YWLoginState;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.NetUtil;
import com.dalnotra.view.listview.xlistview.XListView;
import com.dalnotra.widget.quickActionBar.QuickAction;
import com.dalnotra.widget.quickActionBar.QuickActionBar;
import com.dalnotra.widget.quickActionBar.QuickActionWidget;
import com.fendatro.base.BaseMainActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroTabFragment;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.event.EventNetChange;
import com.fendatro.base.message.adapter.MessageListAdapter;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.message.client.YWLoginEvent;
import com.fendatro.base.message.notice.FendatroMessageNoticeActivity;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply only startMessageDetailScreen. The fragment registers itself as the
 * conversation listener in setViewData and unregisters in onDestroy.
 */
@SuppressWarnings({"rawtypes"})
public abstract class  BaseMessageListFragment extends FendatroTabFragment implements
		 AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        IYWConversationListener {
	private XListView messageListView = null;
	private MessageListAdapter adapter = null;
	// Created in onCreate and handed to the adapter. After that it is only cleared and refilled,
	// never reassigned.
	private List<YWConversation> datas = null;
	private ImageView con_fail_iv = null;//链接失败
	private ProgressBar con_pb = null;//链接等待
	private View net_container = null;
	private TextView net_tips_tv = null;
	
	private String emptyTipsText = "您还没有聊天哟！";
	
	// Bound to the main looper so the list and views are changed on the UI thread, even though the
	// message is sent from the worker thread in getMessageList.
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj holds the result of ConversationHelper.getAllConversations; a null
                    // result leaves the list empty instead of failing.
                    List<YWConversation> clist = (List<YWConversation>)msg.obj;
                    datas.clear();
                    if(clist != null){
                    	datas.addAll(clist);
                    }
                    // Cleared only after the new data is applied, so getMessageList calls made in
                    // the meantime start no second fetch.
                    isLoading = false;
                    messageListView.stopRefresh();
                    // Profiles are requested for the new set of contacts; their success callback
                    // triggers another redraw once they arrive.
                    refreshUserInfo();
                    refreshAdapter();
                    break;
            }
        }
    };
    // Volatile because worker threads read and set it while the handler clears it on the main
    // thread.
    private volatile boolean isLoading = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list and adapter are created once per fragment instance here and attached to the
		// list view in setViewData.
		datas = new ArrayList<YWConversation>();
		adapter = new MessageListAdapter(getActivity(),datas);
	}
	
	@Override
	public int requestLayoutId() {
		return R.layout.fragment_message_list;
	}

	@Override
	protected void initView(View v) {
		messageListView = (XListView) findView(R.id.message_list_fragment_listview);
		con_fail_iv = (ImageView) findView(R.id.message_list_title_con_fail_iv);
		con_pb = (ProgressBar) findView(R.id.message_list_title_con_pb);
		net_container = findView(R.id.message_list_fragment_net_container);
		net_tips_tv = (TextView) findView(R.id.message_list_fragment_net_tips_tv);
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		messageListView.setAdapter(adapter);
		// Only pull-to-refresh is used; load-more is off because each fetch returns the whole
		// conversation list.
		messageListView.setPullRefreshEnable(true);
		messageListView.setPullLoadEnable(false);
		messageListView.setRefreshTimeVisible(View.GONE);
		messageListView.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// On pull-to-refresh the host activity, when it is a BaseMainActivity, is
						// asked to log into IM again before the list is reloaded.
						if(getActivity() instanceof BaseMainActivity){
							((BaseMainActivity)getActivity()).loginYW();
						}
						getMessageList();
					}
					@Override
					public void onLoadMore() {
					}
				});
		
		messageListView.setOnItemLongClickListener(this);
		messageListView.setOnItemClickListener(this);

		findView(R.id.message_list_fragment_report_err_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), FeedbackActivity.class));
					}
				});
		// Tapping the empty view starts a refresh only for a logged-in user; otherwise it does
		// nothing.
		setupEmptyView(messageListView,emptyTipsText,new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(FendatroBaseApp.isLogin()){
					messageListView.autoRefresh();
				}
			}
		});
	
		getMessageList();
		// Removing before adding keeps the fragment registered once even if setViewData runs again
		// on the same instance.
		ConversationHelper.getConversationService().removeConversationListener(this);
		ConversationHelper.getConversationService().addConversationListener(this);
		net_container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbAppUtil.startNetSetting(getActivity());
			}
		});
	}

	@Override
    public void onResume() {
        super.onResume();
        // Returning to the list hides any chat notification, then re-checks the network in mode 1
        // and the IM login state before redrawing the rows.
        FendatroBaseApp.getInstance().getNotificationHelper().hideChatNotice();
        refreshNetStatus(1);
        refreshIMStatus();
		if(adapter != null){
		    adapter.notifyDataSetChanged();
		}
    }
      
	  @Override
      public void onDestroy() {
          super.onDestroy();
          ConversationHelper.getConversationService().removeConversationListener(this);
      }

	/** 网络状态：0、1 网络是否断开，2 重连 */
	private void refreshNetStatus(int status) {
		// Mode 0 shows or hides the banner purely by connectivity. Mode 1 shows it when offline,
		// but when online hides it only if net_tips_tv is not visible. A warning that is already
		// shown can therefore stay until a mode 0 check, run after a successful IM login, clears
		// it.
		if (status == 0) {
			if (!NetUtil.isNetworkAvailable(getActivity())) {
				net_container.setVisibility(View.VISIBLE);
				net_tips_tv.setText("网络已断开，请检查网络！");
			} else {
				net_container.setVisibility(View.GONE);
			}
		} else if (status ==  1) {
			if (!NetUtil.isNetworkAvailable(getActivity())) {
				net_container.setVisibility(View.VISIBLE);
				net_tips_tv.setText("网络已断开，请检查网络！");
			} else if (!(net_tips_tv.getVisibility()==View.VISIBLE)) {
				net_container.setVisibility(View.GONE);
			}
		} else {
			// Mode 2 is sent on a relogin event and always shows the banner: the offline text when
			// there is no network, otherwise the poor-connection text.
			net_container.setVisibility(View.VISIBLE);
			if (!NetUtil.isNetworkAvailable(getActivity())) {
				net_tips_tv.setText("网络已断开，请检查网络！");
			} else {
				net_tips_tv.setText("网络状况不佳，请检查网络！");
			}
		}
	}
	
	private void refreshIMStatus() {
		// Maps the IM SDK login state onto the title indicators. Idle, disconnect and fail show
		// the failure icon, logging in shows the spinner, and success shows neither.
		YWLoginState loginState = WXSDKHelper.getInstance().getIMCore().getLoginState();

        switch (loginState) {

            case idle:
            	con_fail_iv.setVisibility(View.VISIBLE);
            	con_pb.setVisibility(View.GONE);
                break;
            case logining:
            	con_fail_iv.setVisibility(View.GONE);
            	con_pb.setVisibility(View.VISIBLE);
                break;
            case success:
            	 // A successful login also re-checks connectivity in mode 0, which hides the
            	 // banner whenever the network is available.
            	 refreshNetStatus(0);
            	 con_fail_iv.setVisibility(View.GONE);
             	 con_pb.setVisibility(View.GONE);
	            break;
            case disconnect:
            case fail:
            	con_fail_iv.setVisibility(View.VISIBLE);
            	con_pb.setVisibility(View.GONE);
                break;
            default:
                break;
        }
	}
	
  // reLogin only updates the banner. Every other event refreshes the login indicators; manualLogin
  // also reloads the list, and loginOut empties it.
  public void onEventMainThread(YWLoginEvent event) {
  	if(event == YWLoginEvent.reLogin) {
  		refreshNetStatus(2);
  	} else {
  		 refreshIMStatus();
  		 if(event == YWLoginEvent.manualLogin){
  			getMessageList();
  		 } else if(event == YWLoginEvent.loginOut){
  			datas.clear();
  			adapter.notifyDataSetChanged();
  		 }
  	}
    }

    public void onEventMainThread(EventNetChange event) {
        refreshNetStatus(1);
    }

	private void getMessageList() {
		// A logged-out user gets an emptied list at once and no fetch is started.
		if (!FendatroBaseApp.isLogin()) {
			datas.clear();
			adapter.notifyDataSetChanged();
		} else {
			// A new thread is started on each call; the isLoading check inside it skips the fetch
			// if an earlier one has not yet been applied by the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!isLoading) {
						isLoading = true;
						List<YWConversation> clist = ConversationHelper.getAllConversations();
						Message message = mHandler.obtainMessage();
						message.what = 1;
						message.obj = clist;
						message.sendToTarget();
					}

				}
			}).start();
		}
	}
	
	// refreshEmptyView is called after notifying the adapter, so it runs against the updated list.
	private void refreshAdapter() {
		adapter.notifyDataSetChanged();
		refreshEmptyView(null);
	}

	
	// Every conversation body is cast to YWP2PConversationBody, so the list must hold only
	// one-to-one conversations.
	private void refreshUserInfo() {
		List<String> userIdArray = new ArrayList<String>();
		for (int i = 0; i < datas.size(); i++) {
			YWConversation ywConversation = datas.get(i);
			IYWContact iywContact = ((YWP2PConversationBody)ywConversation.getConversationBody()).getContact();
			userIdArray.add(iywContact.getUserId());
		}
		// Only success is acted on: the adapter is redrawn so rows can show the loaded profiles.
		// Errors and progress are ignored.
		UserProfileHelper.initProfileCallback(userIdArray , new IWxCallback(){

            @Override
            public void onError(int code, String info) {
                
            }

            @Override
            public void onProgress(int arg0) {
                
            }

            @Override
            public void onSuccess(Object... arg0) {
            	if(adapter != null){
            		adapter.notifyDataSetChanged();
            	}
            }
		
		});
	}

	@Override
	public void onItemUpdated() {
		getMessageList();
	}

	@SuppressWarnings("synthetic-access")
	@Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        // The adapter id is used as the index into datas, and negative ids are ignored.
        if (datas == null || datas.size() <= 0  || id < 0) {
            return false;
        }
        final YWConversation conversation = datas.get((int) id);

        // Menu entry 0 toggles pinning and is labelled by the current pin state; entry 1 deletes
        // after confirmation.
        QuickActionBar quickActionBar = new QuickActionBar(getActivity());
        if (conversation.isTop()) {
            quickActionBar.addQuickAction(new QuickAction(null, "取消置顶"));
        } else {
            quickActionBar.addQuickAction(new QuickAction(null, "置顶"));
        }
        quickActionBar.addQuickAction(new QuickAction(null, "删除"));
        quickActionBar.show(view);
        quickActionBar.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {

            @Override
            public void onQuickActionClicked(QuickActionWidget widget, int position) {
                if (position == 0) {// 置顶，取消置顶
                    // isTop is read again at click time, so the action matches the conversation's
                    // state then, not when the menu opened.
                    if (conversation.isTop()) {
                        ConversationHelper.removeTopConversation(conversation);
                    } else {
                        ConversationHelper.setTopConversation(conversation);
                    }
                } else if (position == 1) {// 删除
                	showDelMessageDialog(conversation);
                }
            }
        });
		return true;
    }
	
	// Confirmation dialog: the conversation is deleted only from the positive button, and either
	// button dismisses it.
	private void showDelMessageDialog(final YWConversation conversation) {
		FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
		dialog.setTitleText("提示");
		dialog.setMessageText("确认删除与该联系人的聊天？删除后将无法恢复聊天记录。");
		dialog.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ConversationHelper.deleteConversation(conversation);
				dialog.dismiss();
			}
		}).setNegativeButton("取消操作", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	  @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        if (datas == null || datas.size() <= 0  || id < 0) {
	            return;
	        }
	        view.setEnabled(false);
	        YWConversation item = datas.get((int) id);
	        
	        // Conversations with the app's public account open the notice screen; all others go to
	        // the subclass-defined chat screen.
	        if(FendatroServiceTools.isFendatroPublicAccount(((YWP2PConversationBody)item.getConversationBody()).getContact().getUserId())){
	        	startMessageNoticeActivity(item);
	        }else{
	        	startMessageDetailScreen(item);
	        }
	    }
	  
	  protected void startMessageNoticeActivity(YWConversation item){
		  // The notice screen gets the contact's user id and app key under the keys user_id and
		  // opp_app_key.
		  Intent intent = new Intent(getActivity(), FendatroMessageNoticeActivity.class);
	        intent.putExtra("user_id",
	                ((YWP2PConversationBody)item.getConversationBody()).getContact().getUserId());
	        intent.putExtra("opp_app_key",
	                ((YWP2PConversationBody)item.getConversationBody()).getContact().getAppKey());
	        startActivity(intent);
	    }
	    
	    // Subclasses decide which activity shows a regular chat for the tapped conversation.
	    protected abstract void startMessageDetailScreen(YWConversation item);
	
}
