/*
 * Static pass-throughs to the IM SDK's contact manager for its blacklist. Every call fetches the
 * manager afresh from the IM core of the WXSDKHelper singleton, so these helpers keep no state of
 * their own. Adding and removing report their outcome only through the given callback.
 */
package com.fendatro.base.message.client;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.YWContactManager;

public class BlackListHelper {
	private static YWContactManager getYWContactManager() {
		return WXSDKHelper.getInstance().getIMCore().getContactManager();
	}

	public static boolean isBlackListEnable() {
		return getYWContactManager().isBlackListEnable();
	}

	public static void enableBlackList() {
		getYWContactManager().enableBlackList();
	}

	/**
	 * 判断黑名单是否开启，如果没有开启就开启
	 */
	private static void checkBlackListEnable()
	{
		// Enables the blacklist only when it is off, so repeated calls do not enable it again.
		if(!isBlackListEnable()){
			enableBlackList();
		}
	}
	
	public static boolean isBlackContact(String userId, String appKey) {
		return getYWContactManager().isBlackContact(userId, appKey);
	}

	/**
	 * 加入黑名单
	 * @param userId
	 * @param appKey
	 * @param callback
	 */
	public static void addBlackContact(String userId, String appKey, IWxCallback callback)
	{
		getYWContactManager().addBlackContact(userId, appKey, callback);
	}

	
	public static void removeBlackContact(String userId, String appKey, IWxCallback callback)
	{
		getYWContactManager().removeBlackContact(userId, appKey, callback);
	}
}
