/*
 * Gathers the server endpoint paths and a few complete web addresses, plus helpers that turn a
 * stored image name into a full image address. Most fields are relative paths that begin with a
 * slash and carry no host, so callers must join them to a base address. Several paths end in
 * '/id/', so an identifier appended to the string follows the slash directly. Fields are declared
 * in large comma-separated statements, grouped by topic comments such as versions, users,
 * comments, services, chat, orders, wallet and albums. The class extends FendatroServiceUrl and
 * implements FendatroFileUrl, so their members can also be reached through this class name.
 */
package com.fendatro.base.contants;

import com.dalnotra.util.AbStrUtil;

/**
 * Every field here is a public static String, not a final constant, so its value is read from this
 * class at run time and any code that can see it can reassign it.
 */
public class FendatroBaseUrl extends FendatroServiceUrl implements FendatroFileUrl {

	/**
	 * Relative callback path for payment results, declared in its own statement apart from the
	 * endpoint blocks below.
	 */
	static public String PAY_ORDER_NOTIFY_URL = "/alipay/payNotifyResult";//支付结果通知
	
	/**
	 * Already a complete address with scheme and host, unlike the relative paths, so joining it to
	 * a base address would break it.
	 */
	static public String URL_APPLY_TOBE_FENDATRO = "http://www.mikecrm.com/f.php?t=uwEHZ3";//向导申请地址

	/**
	 * Another complete address, used for the disclaimer page rather than as an API path.
	 */
	static public String URL_DISCLAIMER = "http://www.travel-guide.example/mobile/policy/disclaimer.php";// 免责声明

	/**
	 * A single statement declares two complete video page addresses that share the
	 * URL_VIDEO_USE_GUIDE_APP prefix and differ only in the hosting site.
	 */
	static public String URL_VIDEO_USE_GUIDE_APP_YOUTUBE = "https://www.youtube.com/watch?v=Xw_3-aH5oMs",

		URL_VIDEO_USE_GUIDE_APP_TENCENT = "http://v.qq.com/page/p/5/h/p01834cq45h.html";
	
	/**
	 * Update-check paths for the two app variants: the guide path is the tourist path with
	 * '-guide' appended, and both sit under /service/version/device/.
	 */
	static public String 

		/** 婉子地球向导升级 **/
		URL_FENDATRO_GUIDE_APP_UPDATE = "/service/version/device/android-guide",

		URL_FENDATRO_TOURIST_APP_UPDATE = "/service/version/device/android";

    static public String

		/** ======================================获取版本号 **/
		// 获取版本号
		URL_VERSION_GET_VERSION = "/version/getVersion/id/",

		// 获取用户信息版本号
		URL_VERSION_GET_USER_VERSION = "/version/getUsersVersion/id/",

		// 获取向导信息版本号
		URL_VERSION_GET_GUIDE_VERSION = "/version/getGuideVersion/id/",

		// 获取服务版本号
		URL_VERSION_GET_SERVICE_VERSION = "/version/getServiceVersion/id/",

		// 获取内容版本号
		URL_VERSION_GET_CONTENT_VERSION = "/version/getContentVersion/id/",

		// 获取日历版本号
		URL_VERSION_GET_CALENDAR_VERSION = "/version/getCalendarVersion/id/",

		// 获取订单版本号
		URL_VERSION_GET_ORDER_VERSION = "/version/getOrderVersion/id/",

		// 获取评论版本号
		URL_VERSION_GET_REMARK_VERSION = "/version/getRemarkVersion/id/",

		// 获取区域版本号
		URL_VERSION_GET_AREA_VERSION = "/version/getAreaVersion",

			/** =====================================用户 **/

		// 通过手机发送短信验证码
		URL_USER_SENDPHONE = "/message/sendCode",

			/** 校验手机发送的验证 **/
		URL_USER_SENDVERIFYCODE = "/message/checkCode",

			/**
			 * 获取所有开通的城市
			 **/
		URL_AREA_GETALL = "/area/getAreaAll",

			/** 修改列表 **/
			URL_MODIFY_GET_LIST = "/modify/getList"

			,URL_PRICE_GET_PRICE = "/price/getPrice"

			// 获取频道内容
		,URL_CONTENT_GET_CHANNEL = "/content/getChannelContent"

			// 获取内容详情
		,URL_CONTENT_GET_DETAIL = "/content/getContentDetail",

		// 获取注册IM
		URL_WX_IM_REGIST = "/im/registerIm",

		// 更新注册IM
		URL_WX_IM_UPDATE = "/im/updateIm",

		/**
		 * 用户登录
		 * */
		URL_USER_LOGIN = "/users/login",

		/**
		 * 用户登出
		 * */
		URL_USER_LOGOUT = "/users/logout",

		/**
		 * 用户注册
		 * */
		URL_USER_REGISTER = "/users/register",

		/**
		 * 修改用户信息
		 */
		URL_USER_UPDATE_USER_INFO = "/users/updateUserInfo",

		/**
		 * 修改用户昵称
		 * */
		URL_USER_SET_NAME = "/users/setName",

		/**
		 * 修改用户QQ号
		 * */
		URL_USER_SET_QQ = "/users/setQQ",

		/**
		 * 修改用户微信号
		 * */
		URL_USER_SET_WECHAT = "/users/setWechat",

		/**
		 * 修改用户头像
		 * */
		URL_USER_SET_AVATAR = "/users/setAvatar",

		/**
		 * 修改用户备注
		 * */
		URL_USER_SET_NOTE = "/users/setNote",

		/**
		 * 获取用户信息
		 * */
		URL_USER_GET_USER = "/users/getUser",

		/**
		 * 获取用户信息 用于chat
		 * */
		URL_USER_GET_CHAT_USER = "/users/getChatInfo",

		/**
		 * 修改用密码
		 * */
		URL_USER_CHANGE_PASSWORD = "/users/changePassword",

		/**
		 * 通过手机号重置密码
		 * */
		URL_USER_RESET_PASSWORD_BY_PHONE = "/users/resetPasswordByPhone",

		/**
		 * 设置认证信息
		 * */
		URL_USER_SET_CERTIFY = "/users/setCertify",

		/**
		 * 重新获取新的token
		 * */
		URL_USER_RE_NEW_TOKEN = "/users/renew",

		/**
		 * 第三方登录
		 * */
		URL_USER_OPEN_LOGIN = "/users/openLogin",

		/**
		 * 第三方注册
		 * */
		URL_USER_OPEN_REGISTER = "/users/openRegister",

		/**
		 * token 验证
		 */
		URL_USER_CHECK_TOKEN = "/users/checkToken",

		/**
		 * 用户锁定设置
		 * */
		URL_USER_LOCK_USER = "/users/lockUser",

		/**
		 * 获取客服
		 * */
		URL_USER_GET_CONTACT = "/users/getContact",

		/**
		 * 注册 OpenIM
		 * */
		URL_USER_REGIST_OPENIM = "/users/registerOpenim",

		/**
		 * 根据行程ID获取行程详情
		 * */
		URL_USER_TRIP_GET_TRIP_DETAIL = "/trip/getTrip",

		/**
		 * 根据OrderId获取行程详情
		 * */
		URL_USER_TRIP_GET_TRIP_BY_ORDER = "/trip/getTripByOrder/id/",

		/** ======================================获取日历 **/

		/**
		 * 查询日历
		 * */
		URL_CALENDAR_GET_CALENDAR = "/calendar/getCalendar",

		/** ======================================评论 **/

		/** 被评论者 回复评论 **/
        URL_COMMENT_REPLY = "/remark/replyRemark",

    /** 获取用户评论 **/
		URL_COMMENT_GET_USER_LIST = "/remark/getUserRemark",

	/** my获取向导评论 **/
		URL_COMMENT_GET_GUIDE_LIST = "/remark/getGuideRemark",


	/** 获取游客的评论 **/
	URL_COMMENT_TOURIST_GET_MY_LIST = "/remark/userGetRemark",

	/** 获取向导的评论 **/
	URL_COMMENT_GUIDE_GET_MY_LIST = "/remark/guideGetRemark",


	/** 获取已完成评论的 详细数据 **/
	URL_COMMENT_GET_COMMENT = "/remark/getRemark/id/",

		/**
		 * 向导评论
		 * */
		URL_GUIDE_JUDGE_USER = "/remark/guideAddRemark",

		/**
		 * 用户添加评论
		 * */
		URL_COMMENT_REMARK_SERVICE = "/remark/userAddRemark",


		/** ======================================发现 **/
		/**
		 * 获取服务发布列表
		 * */
		URL_DISCOVERY_GUIDE_LIST = "/service/searchList",


	/** ======================================服务 **/
	/** 获取服务详情 **/
		URL_SERVICE_GET_SERVICE_DETAIL = "/service/getService/id/",

		URL_SERVICE_GET_SERVICE_DETAIL_GROUP = "/service/getInfo/id/",

	/** 获取服务价格 **/
		URL_SERVICE_GET_PRICE = "/service/getPrice/ser_id/",


	/** 设置服务价格 **/
		URL_SERVICE_SET_PRICE = "/service/setPrice",

	/** 获取服务 item **/
		URL_SERVICE_GET_ITEM_LIST = "/service/getItems/id/",

	/** 获取服务收藏列表 **/
		URL_SERVICE_COLLECT_GET_LIST = "/service/getCollectList",

	/** 服务 收藏 **/
		URL_SERVICE_COLLECT_ADD = "/service/addCollect",

	/** 服务 删除 收藏 **/
		URL_SERVICE_COLLECT_DELETE = "/service/deleteCollect",

	/** 获取服务点赞列表 **/
		URL_GREAT_GET_LIST = "/service/getGreatList",

	/** 服务 点赞 **/
		URL_GREAT_ADD_GREAT = "/service/addGreat",


	/** ======================================对话 **/
		//获取对话列表
		URL_CHAT_GET_CHAT_LIST = "/chat/getChatList",

		//获取对话内容列表
		URL_CHAT_GET_CONTENT_LIST = "/chat/getContentList",

   	//消息入库
		URL_MESSAGE_NEW_CHAT = "/message/newChat",


	/** ======================================通告 **/
	/** 获取通告 **/
		URL_GET_NOTICE_LIST = "/chat/getNoticList",

	/** 回复通告 **/
		URL_NOTICE_RESPONSE = "/chat/noticResponse",

    /** ======================================订单 **/
	//获取用户的历史 订单
	URL_ORDER_GET_USER_ORDER_LIST = "/contract/userGetContract",

	// 获取向导的历史订
	URL_ORDER_GET_GUIDE_ORDER_LIST = "/contract/guideGetContract",

		/* 获取订单详细信息 */
		URL_ORDER_GET_DETAIL = "/contract/getContract",

		/* 获取订单微信精简信息 */
		URL_ORDER_GET_SUMMARY = "/contract/getSummary/id/",

		/* 获取订单列表 */
		URL_GET_ORDER_LIST = "/contract/getOrderList",

		/** 订单违约 */
		URL_BREAK_ORDER = "/contract/breakOrder",

		/* 校验订单 */
		URL_CHECK_ORDER = "/contract/check/id/",

		/* 取消订单 */
		URL_ORDER_CANCEL = "/contract/cancelContract",

		/* 下单 */
		URL_ORDER_SUBMIT = "/contract/createContract",

		/* 支付订单 */
		URL_ORDER_COMMIT = "/contract/commitContract",

		/* 接受订单 */
		URL_ORDER_ACCEPT = "/contract/acceptContract",

		/* 拒接订单 */
		URL_ORDER_REFUSE = "/contract/refuseContract",


		/* 完成订单 */
		URL_ORDER_FINISH = "/contract/finishContract";

		/* 已完成未评论的订单 */
		@Deprecated
		static public String URL_ORDER_GET_FINISH_DISCOMMENT = "/contract/commentContractList";

	/**
	 * Second comma-separated declaration, covering intents, wallet, passport, albums, complaints
	 * and reports, stories and points; it closes at the semicolon after URL_GET_GET_POINT_LIST.
	 * URL_REPORT_GET_DETAIL and URL_COMPLAIN_GET_DETAIL hold the same path, so the path alone does
	 * not tell the two requests apart.
	 */
	static public String

		/** ======================================游客向导意向 **/
		/** 游客添加服务意向 **/
		URL_INTENT_ADD_SERVICE_INTENT = "/intent/addServiceIntent",

		/** 游客添加主题意向 **/
		URL_INTENT_ADD_THEME_INTENT = "/intent/addThemeIntent",

		/** ======================================钱包 **/
		/** 添加钱包 **/
		URL_WALLET_ADD = "/wallet/addWallet",

		/** 钱包获取 **/
		URL_WALLET_GET = "/wallet/getWallet",

		/** 流水账获取 **/
		URL_WALLET_GET_FLOW = "/wallet/getFlowList",

		/** 提现 **/
		URL_WALLET_CASH_FLOW = "/wallet/cashFlow",

		/** 设置账号或修改 **/
		URL_WALLET_SET_ACCOUNT = "/wallet/setAccount",

		/** 添加新的流水账 **/
		URL_WALLET_ADD_BILL = "/wallet/addBill",

		/** ======================================护照 **/
		/** 添加新的护照 **/
		URL_PASSPORT_REGISTER_PASSPORT = "/passport/register",

		/** 获取护照 **/
		URL_PASSPORT_GET_PASSPORT = "/passport/getPassport/id/",

		/** ======================================相册编辑 **/

		/** 修改照片名称 **/
		URL_ALBUM_SET_NAME = "/album/setPhotoName",

		/** 添加照片主题 **/
		URL_ALBUM_SET_DETAIL = "/album/setPhotoDetail",


		/** ======================================相册- 新 **/

		/** 添加新相册 **/
		URL_ADD_NEW_ALBUM = "/album/addAlbum",

		/** 删除相册 **/
		URL_DELETE_ALBUM = "/album/deleteAlbum",

		/** 修改相册名称 */
		URL_SET_ALBUM_NAME = "/album/setAlbumName",

		/** 设置相册封面 */
		URL_SET_ALBUM_FACE = "/album/setAlbumFace",

		/** 获取相册列表 */
		URL_GET_ALBUM_LIST = "/album/getMyAlbumList",

		/** 获取照片列表 */
		URL_GET_PHOTO_LIST = "/album/getMyPhotoList",

		/** 添加照片 */
		URL_ADD_ALBUM_PHOTO = "/album/addPhoto",

		/** 删除照片 */
		URL_DELETE_ALBUM_PHOTO = "/album/deletePhoto",

		/** 获取指定相册列表 */
		URL_GET_GUIDE_ALBUM_LIST = "/album/getAlbumList/id/",

		/** 获取照片列表 */
		URL_GET_GUIDE_PHOTO_LIST = "/album/getPhotoList",

		/**
		 * ======================================投诉举报
		 * */

		/** 发起投诉 */
		URL_COMPLAIN_USER = "/intent/addComplainIntent",

		/** 发起举报 */
		URL_REPORT_USER = "/intent/addReportIntent",

		/** 举报详情 */
		URL_REPORT_GET_DETAIL = "/intent/getIntentDetail",

		/** 投诉详情 */
		URL_COMPLAIN_GET_DETAIL = "/intent/getIntentDetail",

		/**
		 * ======================================向导故事
		 * */

		/** 获取故事列表 [BASEURL]/story/getStoryList */
		URL_GET_STORY_LIST = "/story/getStoryList",

		/** 获取故事详情 [BASEURL]/story/getStoryItem/id/{ stoId } */
		URL_GET_STORY_DETAIL = "/story/getStoryItem/id/",

		/**
		 * ======================================points
		 * */

		/** 获取points列表 */
		URL_GET_GET_POINT_LIST = "/point/getPointList";

//=========================================image
public static String getPicHeaderUrl(String pic) {
	// Returns null when AbStrUtil.isEmpty reports pic empty, so callers must handle a null
	// address. Otherwise it appends pic and the '@100w' suffix to the fixed image host prefix; for
	// example, 'a.jpg' gives the prefix followed by 'a.jpg@100w'.
	return (AbStrUtil.isEmpty(pic)) ? null : "http://img.travel-guide.example/images/" + pic + "@100w";
}



//=========================================image
public static String getPicSmallUrl(String pic) {
	// Builds exactly the same string as getPicHeaderUrl, including the '@100w' suffix, so changing
	// the suffix in one helper leaves the other unchanged.
	return (AbStrUtil.isEmpty(pic)) ? null : "http://img.travel-guide.example/images/" + pic + "@100w";
}

//=========================================image
public static String getPicUrl(String pic) {
	// Uses the same empty check and prefix but the '@720w_1l_80Q' suffix, so the same image name
	// yields a different address than the two helpers above.
	return (AbStrUtil.isEmpty(pic)) ? null : "http://img.travel-guide.example/images/" + pic + "@720w_1l_80Q";
}


/**
 * Lets the caller supply the whole suffix, which is appended verbatim with no separator, so params
 * must carry its own leading '@' to match the other helpers.
 */
public static String getPicUrl(String pic, String params) {
	// A null params is concatenated as the text 'null', and an empty params yields the bare image
	// path.
	return (AbStrUtil.isEmpty(pic)) ? null : "http://img.travel-guide.example/images/" + pic + params;
}

}
