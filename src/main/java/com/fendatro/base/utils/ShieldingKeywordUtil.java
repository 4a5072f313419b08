package com.fendatro.base.utils;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseApp;

/**
 * 聊天内容的关键词屏蔽：联系方式类的词（QQ、微信、手机号）换成同样多的 '*'。
 * The masking itself is AbShieldingKeywordUtil's, run over the keyword list below. Chats in which
 * either side is a Fendatro service account are never masked.
 */
public class ShieldingKeywordUtil {

	/** 屏蔽词库（小写；AbShieldingKeywordUtil按小写查找首字） */
	public static final String[] KEYWORDS = new String[] { "qq", "微信", "weixin", "手机号", "shoujihao" };

	/**
	 * One matcher is shared by every call and built once, when the class loads.
	 */
	private static final AbShieldingKeywordUtil util = new AbShieldingKeywordUtil(KEYWORDS);

	/**
	 * 屏蔽关键词
	 * 
	 * @return the text with each keyword masked; null stays null
	 */
	public static String shieldingKeyword(String content) {
		// Null and "" are returned as given and never reach the matcher.
		if (AbStrUtil.isEmpty(content)) {
			return content;
		}
		return util.shieldingKeyword(content);
	}

	/**
	 * 与userId聊天时屏蔽关键词：自己或对方是客服账号时原样返回
	 */
	public static String shieldingKeyword(String content, String userId) {
		if (isServiceChat(userId)) {
			return content;
		}
		return shieldingKeyword(content);
	}

	/**
	 * 是否包含关键词
	 */
	public static boolean isHasKeyword(String content) {
		if (AbStrUtil.isEmpty(content)) {
			return false;
		}
		// Masking replaces characters one for one, so any difference from the input means a
		// keyword was found.
		return !content.equals(util.shieldingKeyword(content));
	}

	/**
	 * 与userId的聊天中这条内容是否会被屏蔽：含关键词，且双方都不是客服账号
	 */
	public static boolean isWillShielding(String content, String userId) {
		return !isServiceChat(userId) && isHasKeyword(content);
	}

	/**
	 * Both sides are checked, so messages a service account sends are not masked either.
	 */
	private static boolean isServiceChat(String userId) {
		return FendatroServiceTools.isFendatroService(FendatroBaseApp.getUserLoginId())
				|| FendatroServiceTools.isFendatroService(userId);
	}
}
