// Stand-in for the chat SDK (com.alibaba.mobileim): process-wide switches of the in-process chat.
// Read receipts: while on, marking a received message read (YWConversation.setMsgReadedStatusToServer)
// tells its sender, who learns it through YWConversation.getMsgReadedStatusFromServer. Input status:
// whether typing states may be passed on (IYWMessageListener.onInputStatus). Both start off.
package com.alibaba.mobileim;

import com.alibaba.mobileim.lib.hub.ImServer;

public final class YWSDKGlobalConfig {

	private static final YWSDKGlobalConfig INSTANCE = new YWSDKGlobalConfig();

	private YWSDKGlobalConfig() {
	}

	public static YWSDKGlobalConfig getInstance() {
		return INSTANCE;
	}

	public void enableMsgReadStatus() {
		ImServer.get().setMsgReadStatus(true);
	}

	public boolean isMsgReadStatusEnabled() {
		return ImServer.get().isMsgReadStatusOn();
	}

	public void enableInputStatus() {
		ImServer.get().setInputStatus(true);
	}

	public boolean isInputStatusEnabled() {
		return ImServer.get().isInputStatusOn();
	}
}
