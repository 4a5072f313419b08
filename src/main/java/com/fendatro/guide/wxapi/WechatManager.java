package com.fendatro.guide.wxapi;

import com.fendatro.base.wechat.WechatBaseManager;

/**
 * 向导端的微信操作管理：微信登录与分享的工作都在基础库的 WechatBaseManager 里，
 * 这里给出向导端应用在微信开放平台的 AppID 和 AppSecret。
 * 第一次调用 getInstance() 时创建，并作为 WechatBaseManager.getInstance() 的实例。
 */
public class WechatManager extends WechatBaseManager {

	/**
	 * 向导端应用在微信开放平台登记的 AppID 与 AppSecret（发布时填入）
	 */
	private static final String APP_ID = "YOUR_GUIDE_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_GUIDE_WECHAT_APP_SECRET";

	private WechatManager() {
	}

	public static synchronized WechatManager getInstance() {
		// Replaces mInstance when it is null or another subclass, so the base getInstance() then
		// returns this manager.
		if (!(mInstance instanceof WechatManager)) {
			// The constructor is private, so this method is the only way to create an instance.
			mInstance = new WechatManager();
		}
		return (WechatManager) mInstance;
	}

	@Override
	public String getAppId() {
		return APP_ID;
	}

	@Override
	public String getAppSecret() {
		return APP_SECRET;
	}
}
