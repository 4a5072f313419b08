/*
 * Singleton front for the chat SDK's global switches: each method turns on read receipts or typing
 * status by calling the same method on YWSDKGlobalConfig.getInstance(), and it holds no state
 * itself.
 */
package com.fendatro.base.message.client;

import com.alibaba.mobileim.YWSDKGlobalConfig;

/**
 * 聊天SDK全局开关：已读未读、输入状态，交给SDK的全局配置
 */
public class YWSDKGlobalConfigHelper {

	private static final YWSDKGlobalConfigHelper INSTANCE = new YWSDKGlobalConfigHelper();

	public static YWSDKGlobalConfigHelper getInstance() {
		return INSTANCE;
	}

	public void enableMsgReadStatus() {
		YWSDKGlobalConfig.getInstance().enableMsgReadStatus();
	}

	public void enableInputStatus() {
		YWSDKGlobalConfig.getInstance().enableInputStatus();
	}
}
