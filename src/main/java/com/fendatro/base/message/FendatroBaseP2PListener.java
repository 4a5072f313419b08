/*
 * Routes each incoming IM push either to in-app feedback or to system notifications, depending on
 * whether the app is in the foreground and the screen is not locked. Messages from public accounts
 * are parsed as JSON notices and handled by their notice kind: order and comment kinds post an
 * EventBus event and open a shared dialog, one kind starts an update, and another shows a re-login
 * prompt and clears the login cache. Other senders get a sound or a chat notification, depending
 * on which activity is running. Every return path ends by rewriting the launcher badge count.
 * Subclasses supply the main, start and chat activity classes and the main tab index that these
 * notifications and checks use.
 */
package com.fendatro.base.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.AppShortCutUtil;
import com.dalnotra.util.L;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.base.contants.FendatroNoticeConstant;
import com.fendatro.base.dialog.ReLoginDialog;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.event.EventComment;
import com.fendatro.base.message.bean.FendatroNoticeItem;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.message.notice.FendatroMessageNoticeActivity;
import com.fendatro.base.notification.FendatroNotificationHelper;
import com.fendatro.base.order.event.EventOrder;
import com.fendatro.base.update.FendatroUpdateAgent2;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.base.utils.FendatroUnreadUtil;

import de.greenrobot.event.EventBus;

public abstract class FendatroBaseP2PListener implements IYWP2PPushListener{
	
	/**
	 * One dialog instance is shared by the order and comment notices, so at most one of them is on
	 * screen at a time, and it holds the Activity it was built with.
	 */
	private static FendatroCustomDialog noticeDialog = null;

	@Override
	public void onPushMessage(IYWContact ywContact, YWMessage ywMessage) {
		L.i("msgid:"+ywMessage.getMsgId()+"  msgcontent:"+ywMessage.getMessageBody().getContent());
		// The foreground branch only plays a sound, opens an in-app dialog or shows a
		// notification. The else branch adds system notifications for order and comment notices
		// and sends update and kick-off notices through the notification helper instead of acting
		// on them directly.
		if(FendatroBaseMessageReceiver.isForeground&&!AbAppUtil.isInKeyguardRestricted(FendatroBaseApp.getInstance())){//如果应用已开启且没有开启锁屏
			if (FendatroServiceTools.isFendatroPublicAccount(ywContact.getUserId())) {
				// Public-account message bodies are parsed as JSON notices. If the content does
				// not parse to an object, the notice is skipped and only the badge is refreshed.
				FendatroNoticeItem noticeItem = parseNoticeItem(ywMessage);
				if (noticeItem == null) { refreshLauncherNum(); return; }
				noticeItem.setYwMessage(ywMessage);
				// The raw notice type is first mapped to a kind by
				// FendatroNoticeConstant.getNoticeType. Kinds not listed here fall through with no
				// action in this branch, but the badge is still refreshed below.
				switch (FendatroNoticeConstant.getNoticeType(noticeItem.getType())) {
				case 0:
				case 1:
					
					// When the notice activity is open, the sender is compared with
					// BaseMessageActivity.oppUserId. If that conversation is already on screen,
					// only a sound plays. Otherwise a system notice is shown. Both paths also call
					// startUpdate.
					if (AbAppUtil.isActivityRunning(FendatroBaseApp.getInstance(), FendatroMessageNoticeActivity.class)) {
						if(ywContact.getUserId().equals(BaseMessageActivity.oppUserId)){
							playMsgMusic(ywContact.getUserId());
							L.i("收到更新的透传消息");
							FendatroUpdateAgent2.startUpdate(FendatroBaseApp.getInstance());
						}else {
							showSystemNotice(ywContact, ywMessage);
							L.i("收到更新的透传消息");
							FendatroUpdateAgent2.startUpdate(FendatroBaseApp.getInstance());
						}
					}else {
						if (AbAppUtil.isActivityRunning(FendatroBaseApp.getInstance(), requestMainActivityClass())) {
							playMsgMusic(ywContact.getUserId());
							L.i("收到更新的透传消息");
							FendatroUpdateAgent2.startUpdate(FendatroBaseApp.getInstance());
						}else{
							showSystemNotice(ywContact, ywMessage);
							L.i("收到更新的透传消息");
							FendatroUpdateAgent2.startUpdate(FendatroBaseApp.getInstance());
						}
					}
					break;
				case 2:
					// The order id from the notice body is posted so that subscribers can refresh,
					// before the dialog is attempted. The dialog is skipped silently when there is
					// no current activity or it is finishing.
					EventBus.getDefault().post(new EventOrder(noticeItem.getType(), noticeItem.getBody().getOd_id()));
					showOrderNoticeDialog(ScreenManager.getInstance().currentActivity(), ywContact.getUserId(), ywContact.getAppKey(), ywMessage.getMessageBody().getSummary());
					break;
				case 3:
					EventBus.getDefault().post(new EventComment(noticeItem.getType()));
					showCommentNoticeDialog(ScreenManager.getInstance().currentActivity(), ywContact.getUserId(), ywContact.getAppKey(), ywMessage.getMessageBody().getSummary());
					break;
					
				case 87:
					L.i("收到更新的透传消息");
					FendatroUpdateAgent2.startUpdate(FendatroBaseApp.getInstance());
					break;
				case 88:
					L.i("收到踢掉用户的透传消息");
					// The dialog shows the notice's own message text.
					ReLoginDialog reLoginDialog = new ReLoginDialog(noticeItem.getMessage());
					reLoginDialog.show();
					FendatroBaseApp.getInstance().clearLoginCache();
					break;
				}
			}else{
				// Chat messages from the partner of the open chat screen, or any chat message
				// while the main activity runs, only play a sound. Chats from anyone else get a
				// notification.
				if(AbAppUtil.isActivityRunning(FendatroBaseApp.getInstance(), requestChatActivityClass())){
					if(ywContact.getUserId().equals(BaseMessageActivity.oppUserId)){
						playMsgMusic(ywContact.getUserId());
					}else{
						showNotify(ywContact, ywMessage);
					}
				}else if(AbAppUtil.isActivityRunning(FendatroBaseApp.getInstance(), requestMainActivityClass())){
					playMsgMusic(ywContact.getUserId());
				}else{
					showNotify(ywContact, ywMessage);
				}
			}
		}else {
			//如果应该没启动或打开则有以下通知处理
			if (FendatroServiceTools.isFendatroPublicAccount(ywContact.getUserId())) {
				FendatroNoticeItem noticeItem = parseNoticeItem(ywMessage);
				if (noticeItem == null) { refreshLauncherNum(); return; }
				noticeItem.setYwMessage(ywMessage);
				switch (FendatroNoticeConstant.getNoticeType(noticeItem.getType())) {
				// Unlike the foreground branch, order and comment kinds also post a system notice.
				// A dialog may still appear if ScreenManager reports a live current activity.
				case 2:
					EventBus.getDefault().post(new EventOrder(noticeItem.getType(), noticeItem.getBody().getOd_id()));
					showOrderNoticeDialog(ScreenManager.getInstance().currentActivity(), ywContact.getUserId(), ywContact.getAppKey(), ywMessage.getMessageBody().getSummary());
					showSystemNotice(ywContact, ywMessage);
					break;
				case 3:
					EventBus.getDefault().post(new EventComment(noticeItem.getType()));
					showCommentNoticeDialog(ScreenManager.getInstance().currentActivity(), ywContact.getUserId(), ywContact.getAppKey(), ywMessage.getMessageBody().getSummary());
					showSystemNotice(ywContact, ywMessage);
					break;
				case 87:
					L.i("收到更新的透传消息");
					showUpdateNotice(noticeItem);
					break;
				case 88:
					L.i("收到踢掉用户的透传消息");
					showKickOFFNotice(noticeItem);
					FendatroBaseApp.getInstance().clearLoginCache();
					break;
					
				// Kinds 0 and 1, and any unknown kind, end up here as a plain system notice.
				default:
					showSystemNotice(ywContact, ywMessage);
					break;
				}
			}else{
				showNotify(ywContact, ywMessage);
			}
		}
		refreshLauncherNum();
	}
	
	/**
	 * Any exception thrown by Gson, such as malformed JSON, is logged and turned into null, so
	 * callers only need to check for null.
	 */
	private FendatroNoticeItem parseNoticeItem(YWMessage ywMessage){
		try {
			return FendatroBaseApp.getInstance().getGson().fromJson(ywMessage.getMessageBody().getContent(), FendatroNoticeItem.class);
		} catch (Exception e) {
			L.i("notice content not parsable: " + e.getMessage());
			return null;
		}
	}
	
	private void playMsgMusic(String oppUserid){
		// The sound is suppressed when the logged-in user has set this sender to undisturbed in
		// the user-relation table.
		if(!FendatroBaseApp.getInstance().getTable_UserRelation().isUndisturb(FendatroBaseApp.getUserLoginId(), oppUserid)){//消息免打扰
			FendatroBaseApp.getInstance().play(FendatroBaseApp.music_msg);
		}
	}
	
	/**
	 * 刷新桌面未读角标数量
	 */
	private void refreshLauncherNum(){
		// The count stays 0 when the login bean is not a valid account, so a logged-out app shows
		// "0". Otherwise, for example, 3 unread messages write "3" onto the start-activity
		// shortcut.
		int num = 0;
		if(FendatroBaseApp.isAccountValiable(FendatroBaseApp.getUserLoginBean())){
			num = FendatroUnreadUtil.getAllUnreadNum();
		}
		AppShortCutUtil.addNumShortCut(FendatroBaseApp.getInstance(), requestStartActivityClass(), true, String.valueOf(num), true, FendatroBaseApp.getInstance().getAppName(), FendatroBaseApp.getInstance().getAppIconId());
	}
	
	/**
	 * Returns null if the activity is null or finishing. If the shared dialog is already showing,
	 * that dialog is returned with its title and text unchanged, so the new summary is not
	 * displayed.
	 */
	public static FendatroCustomDialog showOrderNoticeDialog(Activity context,final String opp_userId,final String opp_app_key,String title){
		if(context!=null&&!context.isFinishing()){
			if (noticeDialog!=null&&noticeDialog.isShowing()){
				return noticeDialog;
			}else{
				noticeDialog = new FendatroCustomDialog(context);
				noticeDialog.setTitleText("订单提醒");
				noticeDialog.setMessageText(title);
				noticeDialog.setPositiveButton("查看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = FendatroIntent.getFendatroMessageNoticeActivityIntent(opp_userId, opp_app_key);
						// The activity is started from the application context rather than from an
						// Activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						FendatroBaseApp.getInstance().startActivity(intent);
					}
				});
				noticeDialog.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				noticeDialog.show();
				return noticeDialog;
			}
		}else{
			return null;
		}
	}

	/**
	 * Behaves the same as showOrderNoticeDialog, with a different title. Because both use
	 * noticeDialog, a showing order dialog also blocks a comment dialog, and the reverse.
	 */
	public static FendatroCustomDialog showCommentNoticeDialog(Activity context,final String opp_userId,final String opp_app_key,String title){
		if(context!=null&&!context.isFinishing()){
			if (noticeDialog!=null&&noticeDialog.isShowing()){
				return noticeDialog;
			}else{
				noticeDialog = new FendatroCustomDialog(context);
				noticeDialog.setTitleText("评论提醒");
				noticeDialog.setMessageText(title);
				noticeDialog.setPositiveButton("查看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = FendatroIntent.getFendatroMessageNoticeActivityIntent(opp_userId, opp_app_key);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						FendatroBaseApp.getInstance().startActivity(intent);
					}
				});
				noticeDialog.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				noticeDialog.show();
				return noticeDialog;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Opens the main activity at index 0 with the "fendatro_update" extra set to true, so the
	 * receiving screen can tell that it was launched from an update notice.
	 */
	private void showUpdateNotice(FendatroNoticeItem item){
		FendatroNotificationHelper notificationHelper = FendatroBaseApp.getInstance().getNotificationHelper();
		Intent notificationIntent = FendatroIntent.getMainActivityIntent(requestMainActivityClass(), 0);
		notificationIntent.putExtra("fendatro_update", true);
		notificationHelper.showUpdateNotice(item, notificationIntent);
	}
	
	/**
	 * Uses the same index-0 main-activity intent as the update notice, but without an extra.
	 */
	private void showKickOFFNotice(FendatroNoticeItem item){
		FendatroNotificationHelper notificationHelper = FendatroBaseApp.getInstance().getNotificationHelper();
		Intent notificationIntent = FendatroIntent.getMainActivityIntent(requestMainActivityClass(), 0);
		notificationHelper.showKickOFFNotice(item, notificationIntent);
	}
	
	private void showSystemNotice(IYWContact ywContact,YWMessage ywMessage){
		if(FendatroBaseApp.getFendatroSharef().isRevMsgEnable()){//新消息提醒是否开启
			// Notices are skipped when the sender is the logged-in user. An empty sender id still
			// produces a notice.
			if(AbStrUtil.isEmpty(ywContact.getUserId())||!ywContact.getUserId().equals(FendatroBaseApp.getUserLoginId())){
				FendatroNotificationHelper notificationHelper = FendatroBaseApp.getInstance().getNotificationHelper();
				Intent notificationIntent = FendatroIntent.getMainActivityIntent(requestMainActivityClass(), requestMainActivityIndex());
				notificationHelper.showSystemNotice(ywContact, ywMessage, notificationIntent);
			}
		}
	}
	
	/**
	 * Applies the same setting check and self-sender filter as showSystemNotice, but shows a
	 * chat-style notice keyed by the sender's user id.
	 */
	private void showNotify(IYWContact iywContact, YWMessage ywMessage){
		if(FendatroBaseApp.getFendatroSharef().isRevMsgEnable()){//新消息提醒是否开启
			if(AbStrUtil.isEmpty(iywContact.getUserId())||!iywContact.getUserId().equals(FendatroBaseApp.getUserLoginId())){
				FendatroNotificationHelper notificationHelper = FendatroBaseApp.getInstance().getNotificationHelper();
				Intent notificationIntent = FendatroIntent.getMainActivityIntent(requestMainActivityClass(), requestMainActivityIndex());
				notificationHelper.showChatNotice(iywContact.getUserId(),ywMessage, notificationIntent);
			}
		}
	}
	
	/**
	 * The tab index placed in the main-activity intent for system and chat notices.
	 */
	protected abstract int requestMainActivityIndex();
	
	protected abstract Class requestMainActivityClass();
	
	protected abstract Class requestStartActivityClass();
	
	protected abstract Class requestChatActivityClass();
}
