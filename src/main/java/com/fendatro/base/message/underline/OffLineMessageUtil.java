/*
 * Fetches a user's offline notices from the server and marks single notices as answered, in both
 * cases through HttpManager.post with a response handler. checkNotice parses the reply into an
 * OffLineMessageBean and, if the parse succeeds, passes each item to sendBroadCast, which
 * rebroadcasts the item's message text. remarkNotice reports one notice id and, on a parsed
 * successful reply, marks that notice read in the DB_Notice it was given. Network failures are
 * ignored in both methods.
 */
package com.fendatro.base.message.underline;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.db.notice.DB_Notice;
import com.fendatro.base.message.service.MessageConstants;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroParse;

import org.apache.http.Header;

/***
 * 消息本地化封装(通知消息 方便与及时更新)
 */
public class OffLineMessageUtil {

	
	/**
	 * 从服务器获取离线通知列表，并逐条广播
	 */
	public static void checkNotice(final Context context, String mUserId,
								   String loginToken) {

		HttpManager.post(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GET_NOTICE_LIST), FendatroBaseParams.getNoticeListParams(mUserId, loginToken),  new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				OffLineMessageBean offMessageBean = (OffLineMessageBean) FendatroParse.getParseObjectListBean(arg2, OffLineMessageBean.class);
				// If the parse returns null or reports failure, the whole list is dropped and
				// nothing is broadcast.
				if(offMessageBean != null && offMessageBean.isSuccess()){
					if(offMessageBean.getMessageList()!=null){
						for (int index = 0; index < offMessageBean.getMessageList().size(); index++) {
							// Items are broadcast in list order, and each element is cast, so each
							// must be an OffLineMessageItemBean.
							sendBroadCast(context, (OffLineMessageItemBean) offMessageBean.getMessageList().get(index));
						}
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}

	
	/**
	 * 通知服务器该通知已响应，请求成功返回后在数据库中标记为已读
	 * @param context
	 * @param noticId
	 */
	public static synchronized void remarkNotice(final Context context, final DB_Notice m_NoticeDB, final String noticId) {

		HttpManager.post(context, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_NOTICE_RESPONSE), FendatroBaseParams.getRemarkNoticeParams(noticId),  new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				ResultOnlyBean entity = FendatroParse.getParseObjectBean(arg2, ResultOnlyBean.class);
				if(entity != null && entity.isSuccess()){
				// Runs only when the parsed result reports success, so the notice
				// stays unread when entity is null or not successful.
				m_NoticeDB.updateSystemNoticeHasRead(noticId, 1);
				}
			}
			
			// A failed request leaves the notice unread in the database.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {}
		});
	}

	/**发送广播*/
	private static void sendBroadCast(Context context,
			OffLineMessageItemBean bean) {
		Intent intent;
		try {
			// The receiver class is picked by comparing the package name, ignoring case; every
			// package other than this one gets the guide application's receiver.
			if (context.getPackageName().equalsIgnoreCase("com.fendatro.tourist")) {
				// The intent names its component, so only that receiver class is targeted.
				intent = new Intent(context, Class.forName("com.fendatro.tourist.message.client.MessageReceiver"));
			} else {// "com.fendatro.guide.application"
				intent = new Intent(context, Class.forName("com.fendatro.guide.application.message.client.MessageReceiver"));
			}

			intent.setAction(MessageConstants.ACTION_MESSAGE_RECEIVED);
			intent.putExtra(MessageConstants.KEY_MESSAGE_CONTENT,bean.getNoti_message());
			context.sendBroadcast(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
