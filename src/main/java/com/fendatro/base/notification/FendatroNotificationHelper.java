/*
 * Builds and posts Android notifications on top of NotificationHelper's notify, cancel and
 * creatNotification. It covers system notices, update and kick-off notices, chat messages and
 * app-update prompts. System, update and kick-off notices use fixed ids 6, 100 and 101, so a newer
 * notice of the same kind replaces the older one. Chat notices get one id per sender, kept in the
 * static chatMap shared by all instances, so a later message from the same sender updates the same
 * notification. hideChatNotice and cancelAll use that map to cancel and forget those ids. Every
 * notification goes through creatFendatroNotification or its avatar variant, which pick the small
 * icon by API level and wrap the intent in a PendingIntent.
 */
package com.fendatro.base.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dalnotra.notification.NotificationHelper;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.ConvertUtil;
import com.dalnotra.util.L;
import com.umeng.update.UpdateResponse;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.User;
import com.fendatro.base.message.bean.FendatroNoticeItem;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.update.FendatroUpdateDialog2;
import com.fendatro.base.utils.ShieldingKeywordUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class FendatroNotificationHelper extends NotificationHelper{
	/**
	 * Maps a sender's user id to its chat notification id. It is static, so ids survive across
	 * helper instances. The first constructor call creates it, and hideChatNotice and cancelAll
	 * remove entries.
	 */
	private static Map<String,Integer> chatMap=null;
	
	public FendatroNotificationHelper(Context context) {
		super(context);
		if(chatMap==null){
			chatMap=new HashMap<String,Integer>();
		}
	}
	
	private String getLoginId(){
		return FendatroBaseApp.getFendatroSharef().getUserId();
	}

	/**
	 * 新的系统通知
	 * @param contact
	 * @param message
	 * @param intent
	 */
	public void showSystemNotice(IYWContact contact,YWMessage message,Intent intent){
		// The unread count for the notice contact becomes the number in the text. A zero count is
		// logged as an error and shown as 1, since a message has just arrived.
		int noticeNum =ConversationHelper.getUnreadCount(contact.getUserId());
		if(noticeNum==0){
			L.e("err : 收到系统消息，但是noticeNum = 0");
			noticeNum=1;
		}
		CharSequence ticker=message.getMessageBody().getSummary();
		String type = "";
		// Three fixed contact ids each select their own label, and any other id falls back to the
		// generic label. For example, 3 unread from the first id gives "您有3条新的订单通知".
		if("568b6ffa40a9c".equals(contact.getUserId())){
			type="订单通知";
		}else if("568b7088aa3a4".equals(contact.getUserId())){
			type="评论通知";
		}else if("568b76f5efca6".equals(contact.getUserId())){
			type="丸子地球通知";
		}else{
			type="通知";
		}
		
		String content = "您有"+noticeNum+"条新的"+type;

		// The fixed id 6 means each system notice replaces the previous one instead of stacking.
		notify(6,
				creatFendatroNotification(intent, ticker, type, content));
	}

	/**
	 * 更新通知
	 * @param noticeItem
	 * @param intent
	 */
	public void showUpdateNotice(FendatroNoticeItem noticeItem,Intent intent){
		CharSequence ticker=noticeItem.getYwMessage().getMessageBody().getSummary();
		String contentTitle = noticeItem.getMessage();
		String content = noticeItem.getBody().getContent();

		// Update notices share the fixed id 100: the item's message is the title and the body
		// content is the text.
		notify(
				100,
				creatFendatroNotification(intent, ticker, contentTitle, content));
	}
	
	/**
	 * KICK OFF 通知
	 * @param noticeItem
	 * @param intent
	 */
	public void showKickOFFNotice(FendatroNoticeItem noticeItem,Intent intent){
		CharSequence ticker=noticeItem.getYwMessage().getMessageBody().getSummary();
		String contentTitle = noticeItem.getBody().getContent();
		String content = noticeItem.getMessage();

		// Kick-off notices use id 101 and swap the roles used for update notices: the body content
		// is the title and the message is the text.
		notify(
				101,
				creatFendatroNotification(intent, ticker, contentTitle, content));
	}

	/**
	 * 收到聊天消息通知
	 * @param uesrId
	 * @param ywMessage
	 * @param intent
	 */
	public void showChatNotice(String uesrId,final YWMessage ywMessage,final Intent intent){
		// getUserInfo both returns a User and takes a callback. The notification is filled from
		// the returned value when it is non-null and again from onSuccess. Both paths post under
		// the same per-sender id, so a second post only replaces the first. On error nothing is
		// shown.
		User user=UserProfileHelper.getUserInfo(uesrId, new IWxCallback(){

			@Override
            public void onSuccess(Object... arg0) {
				User user=(User)arg0[0];
				fillChatNotification(user,ywMessage,intent);
            }

			@Override
            public void onError(int arg0, String arg1) {
            }

			@Override
            public void onProgress(int arg0) {
            }
			
		});
		if(user!=null){
			fillChatNotification(user,ywMessage,intent);
		}
	}

	private void fillChatNotification(User user,final YWMessage ywMessage,final Intent intent){
		String id=user.getUserId();
		int noticeId;
		// The sender's existing id is reused so repeated messages update one notification.
		// Otherwise a new id comes from getNoticeId and is stored for later hide calls.
		if(chatMap.containsKey(id)){
			noticeId = chatMap.get(id);
		}else{
			noticeId = getNoticeId();
			chatMap.put(id, noticeId);
		}
		
		int num = ConversationHelper.getUnreadCount(user.getUserId());
		String nickName=user.getShowName();
		final String title="您收到一条聊天消息";
		String name = nickName;
		String content = null;
		// With details on, the text depends on subType: 0 is run through ShieldingKeywordUtil, 2
		// and 1 become voice and image placeholders, and any other subType keeps the raw content.
		// For example, num 3, nickname A and text hi give "[3条] A:hi"; with num 0 the prefix is
		// dropped.
		if(FendatroBaseApp.getFendatroSharef().isShowNoticeDetail()){
			content = ywMessage.getMessageBody().getContent();
			if(ywMessage.getSubType()==0){
				content = ShieldingKeywordUtil.shieldingKeyword(content,user.getUserId()); 
			}else if(ywMessage.getSubType()==2){
				content="[语音]";
			}else if(ywMessage.getSubType()==1){
				content="[图片]";
			}
			
			content =(num==0?"":String.format("[%d条] ", num))
					+ nickName + ":" + content;
		}else{
			// With details off, id is cleared before the avatar lookup, so the sender's own avatar
			// is not used. The name and text become generic, while noticeId stays per sender.
			id ="";
			name = "新消息";
			content="您收到一条聊天消息";
		}

		notify(noticeId, creatFendatroNotificationWithAvatar(id,intent, title, name, content));
	}

	/**
	 * 推送更新版本的通知
	 *
	 * @param updateResponse
	 */
	public void showFendatroUpdateNotification(UpdateResponse updateResponse) {
		// NEW_TASK is required because the activity is started from the application context rather
		// than an Activity. The update response rides along as an extra for the dialog.
		Intent intent = new Intent(FendatroBaseApp.getInstance(), FendatroUpdateDialog2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("INTENT_KEY_UPDATE_RESPONSE",
				updateResponse);

		notify(
				creatFendatroNotification(
						intent ,
						String.format("%s有更新啦!",FendatroBaseApp.getInstance().getAppName()),
						String.format("%s发布新版本啦！",FendatroBaseApp.getInstance().getAppName()),
						"点击查看详情" 
						));
	}
	
	public Notification creatFendatroNotificationWithAvatar(String userId,Intent intent, CharSequence ticker,
			CharSequence contentTitle, CharSequence contentText) {
		int smallIcon ;
		// Below API 21 the plain small icon drawable is used, and from API 21 on the "_24"
		// variant.
		if (Build.VERSION.SDK_INT<21) {
			smallIcon = AbAppUtil.getImageResIdByDrawableName(mContext, "ic_fendatro_app_small");
		}else{
			smallIcon = AbAppUtil.getImageResIdByDrawableName(mContext, "ic_fendatro_app_small_24");
		}
		Notification notification=null;

		// A random request code gives each PendingIntent its own identity. FLAG_UPDATE_CURRENT
		// then refreshes only this one's extras and does not overwrite the intent behind another
		// notification that is still showing.
		int requestCode = new Random().nextInt();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The avatar bytes come from the local user database. When they don't convert to a Bitmap,
		// the app icon is used as the large icon instead.
		Bitmap bitmap = ConvertUtil.bytes2Bmp(FendatroBaseApp.getInstance().getDB_User().getAvatarData(userId));
		if(bitmap!=null){
			notification = creatNotification(contentIntent,smallIcon,bitmap,ticker,contentTitle,contentText);
		}else{
			int largeIcon = FendatroBaseApp.getInstance().getAppIconId();
			notification = creatNotification(contentIntent,smallIcon,largeIcon,ticker,contentTitle,contentText);
		}
		return notification;
	}
	
	public Notification creatFendatroNotification(Intent intent, CharSequence ticker,
			CharSequence contentTitle, CharSequence contentText) {
		int  smallIcon ;
		if (Build.VERSION.SDK_INT<21) {
			smallIcon = AbAppUtil.getImageResIdByDrawableName(mContext, "ic_fendatro_app_small");
		}else{
			smallIcon = AbAppUtil.getImageResIdByDrawableName(mContext, "ic_fendatro_app_small_24");
		}
		
		int largeIcon = FendatroBaseApp.getInstance().getAppIconId();

		int requestCode = new Random().nextInt();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		return creatNotification(contentIntent,smallIcon,largeIcon,ticker,contentTitle,contentText);
	}
	
	public void hideChatNotice(String id){
		// Cancels and forgets one sender's notification; an id that is not in the map does
		// nothing.
		if(chatMap!=null&&chatMap.containsKey(id)){
			int noticeId = chatMap.get(id);
			cancel(noticeId);
			chatMap.remove(id);
		}
	}
	
	public void hideChatNotice(){
		if(chatMap!=null){
			String id;
			Set<String> iter = chatMap.keySet();
			Iterator<String> it = iter.iterator();
			// Every stored id is cancelled first and the map is cleared only after the loop, so
			// the keys are not changed while they are being iterated.
			while(it.hasNext()){
				id=it.next();
				int noticeId = chatMap.get(id);
				cancel(noticeId);
			}
			chatMap.clear();
		}
	}
	
	@Override
	public void cancelAll(){
		// Clearing the map after the base cancel means the next message from any sender gets a
		// freshly allocated id.
		super.cancelAll();
		if(chatMap!=null){
			chatMap.clear();
		}
	}
}
