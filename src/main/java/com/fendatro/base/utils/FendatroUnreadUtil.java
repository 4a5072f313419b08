/*
 * Adds the chat unread count from ConversationHelper to the logged-in user's unread system notices
 * from the notice database, giving one badge total.
 */
package com.fendatro.base.utils;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.message.client.ConversationHelper;

/**
 * 未读数量统计
 */
public class FendatroUnreadUtil {

	/**
	 * 全部未读数：所有会话的未读消息数加上本地未读的系统通知数（当前登录用户）
	 */
	public static int getAllUnreadNum() {
		int chatNum = ConversationHelper.getTotalUnreadCount();
		int noticeNum = FendatroBaseApp.getInstance().getDb_Notice()
				.getSystemNoticeListUnReadNum(FendatroBaseApp.getUserLoginId());
		return chatNum + noticeNum;
	}
}
