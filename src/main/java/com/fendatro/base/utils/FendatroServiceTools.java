/*
 * Checks a user id by exact match against three fixed lists of constant ids: CUSTOM_SERVICE_IDS,
 * PUBLIC_ACCOUNT_IDS and QIANNIU_SERVICE_IDS. Every public check goes through isOneOf, so an id
 * that AbStrUtil.isEmpty reports as empty never matches any list. isFendatroService accepts ids
 * from all three lists, while isFendatroAccount leaves out QIANNIU_SERVICE_IDS.
 * getServiceQianniuUser builds a display User from string and drawable resources, and only for ids
 * in QIANNIU_SERVICE_IDS.
 */
package com.fendatro.base.utils;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.User;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.lib.R;

/**
 * 识别万子（Fendatro）自己的账号：客服账号、千牛客服账号和公众账号（通知）。
 * The ids are the ones in FendatroConstant.
 */
public class FendatroServiceTools {

	/** 客服账号（导游客服、售前、售后） */
	private static final String[] CUSTOM_SERVICE_IDS = new String[] {
			FendatroConstant.FENDATRO_SERVICE_GUIDE_SERVICE_OLD,
			FendatroConstant.FENDATRO_SERVICE_TOURIST_SALES_PRE_OLD,
			FendatroConstant.FENDATRO_SERVICE_TOURIST_SALES_AFTER_OLD };

	/** 公众账号（订单、评论、万子通知），不需回复 */
	private static final String[] PUBLIC_ACCOUNT_IDS = new String[] {
			FendatroConstant.OFFICIAL_ACCOUNTS_ID_ORDER,
			FendatroConstant.OFFICIAL_ACCOUNTS_ID_COMMENT,
			FendatroConstant.OFFICIAL_ACCOUNTS_ID_FENDATRO_MESSAGE };

	/** 千牛客服账号 */
	@SuppressWarnings("deprecation")
	private static final String[] QIANNIU_SERVICE_IDS = new String[] {
			FendatroConstant.FENDATRO_SERVICE_QIANNIU_GUIDE,
			FendatroConstant.FENDATRO_SERVICE_QIANNIU_TOURIST };

	/**
	 * A linear scan using String.equals, so matching is exact and case-sensitive; an id that
	 * differs from a listed one only in letter case returns false.
	 */
	private static boolean isOneOf(String userId, String[] ids) {
		if (AbStrUtil.isEmpty(userId)) {
			return false;
		}
		for (String id : ids) {
			if (id.equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否是客服账号
	 */
	public static boolean isFendatroCustomeService(String userId) {
		return isOneOf(userId, CUSTOM_SERVICE_IDS);
	}

	/**
	 * 是否是公众账号（系统通知）
	 */
	public static boolean isFendatroPublicAccount(String userId) {
		return isOneOf(userId, PUBLIC_ACCOUNT_IDS);
	}

	/**
	 * 是否是千牛客服账号
	 */
	public static boolean isFendatroQianNiuService(String userId) {
		return isOneOf(userId, QIANNIU_SERVICE_IDS);
	}

	/**
	 * 是否是万子的服务账号：客服、千牛客服或公众账号
	 */
	public static boolean isFendatroService(String userId) {
		// The order of the three checks does not change the result; each one returns false for an
		// empty id, so the whole expression does too.
		return isFendatroCustomeService(userId) || isFendatroQianNiuService(userId) || isFendatroPublicAccount(userId);
	}

	/**
	 * 是否是万子账号（客服或公众账号，属于游客端应用）
	 */
	public static boolean isFendatroAccount(String userId) {
		// Unlike isFendatroService, an id from QIANNIU_SERVICE_IDS gives false here.
		return isFendatroCustomeService(userId) || isFendatroPublicAccount(userId);
	}

	/**
	 * 千牛客服账号的显示资料；userId不是千牛客服账号时返回null
	 */
	@SuppressWarnings("deprecation")
	public static User getServiceQianniuUser(String userId) {
		// Because of this guard, only the two QIANNIU ids reach the branch below, so the else
		// branch always stands for FENDATRO_SERVICE_QIANNIU_TOURIST.
		if (!isFendatroQianNiuService(userId)) {
			return null;
		}
		String name;
		int avatarRes;
		if (FendatroConstant.FENDATRO_SERVICE_QIANNIU_GUIDE.equals(userId)) {
			name = FendatroBaseApp.getStringWithRes(R.string.contact_service_activity_guide_service_name);
			avatarRes = R.drawable.service_head03;
		} else {
			name = FendatroBaseApp.getStringWithRes(R.string.contact_service_activity_tourist_sales_pre);
			avatarRes = R.drawable.service_head01;
		}
		// Image loaders read "drawable://<id>" as a local drawable.
		return new User(userId, name, "drawable://" + avatarRes, null);
	}
}
