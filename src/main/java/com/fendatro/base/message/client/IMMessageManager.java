/*
 * Sends IM messages with a timeout chosen by message subtype and writes message changes back
 * through the conversation's loader. Failures found before sending reach the callback with error
 * code 2.
 */
package com.fendatro.base.message.client;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageSender;

public class IMMessageManager {
	
	private static final int TIME_OUT_TEXT = 60;
	private static final int TIME_OUT_PIC = 120;
	private static final int TIME_OUT_RECORD = 120;
	/**
	 * 获取消息超时时间
	 * @param message
	 * @return 超时时间
	 */
	public static int getTimeOut(YWMessage message) {
		// Subtype 0 gets 60 and subtypes 1 and 2 get 120; any other subtype keeps this default of
		// 60, which send passes as the timeout argument of sendMessage.
		int timeOut = 60;
		switch (message.getSubType()) {
			case 0:
				timeOut = TIME_OUT_TEXT;
				break;
			case 1:
				timeOut = TIME_OUT_PIC;
				break;
			case 2:
				timeOut = TIME_OUT_RECORD;
				break;
		}
		return timeOut;
	}
	public static void send(YWConversation conversation, YWMessage message, IWxCallback callback) {
		// A null conversation and a null sender both end in onError with code 2 and different
		// text; with a null callback either case returns silently.
		if (conversation == null) {
			if (callback != null) {
				callback.onError(2, "conversation is null");
			}
			return;
		}
		YWMessageSender msgSender = conversation.getMessageSender();

		if (msgSender != null) {
			msgSender.sendMessage(message,getTimeOut(message), callback);
		}else{
			if (callback != null) {
				callback.onError(2, "msgSender is null");
			}
		}
	}

	/**
	 * 将数据变化更新入库
	 * @param conversation
	 * @param message
	 */
	public static void updateMessageTODB(YWConversation conversation, YWMessage message) {
		conversation.getMessageLoader().updateMessageTODB(message);
	}

}
