package com.fendatro.guide.constants;

import com.fendatro.base.contants.FendatroBaseUrl;

/**
 * 向导端的接口地址。
 * 
 * The shared paths (users, orders, comments, albums, wallet, ...) and the helpers getFullUrl,
 * getPicUrl and getPicHeaderUrl are inherited from FendatroBaseUrl, so FendatroUrl.X reaches them
 * too; only the paths that the guide app alone calls are added here, in the same relative form,
 * joined to the mutable base address by getFullUrl. Paths ending in "/id/" expect the id appended
 * directly after them.
 */
public class FendatroUrl extends FendatroBaseUrl {

	/**
	 * The paths are relative and must go through getFullUrl, which joins them to the base address
	 * at call time. The fields are static but not final, so they are not compile-time constants
	 * and can be reassigned. URL_SERVICE_GET_SERVICE_ID ends with "/id/", so the id is appended
	 * directly, for example "/service/getServiceByUser/id/" + 42, with no extra slash.
	 */
	static public String

		/** ======================================向导资料 **/

		/** 获取向导详情 */
		URL_GUIDE_SERVICE_GET_GUIDE_DETAIL = "/guide/getGuide",

		/** 修改向导详情 */
		URL_GUIDE_SERVICE_UPDATE_GUIDE = "/guide/updateGuide",

		/** 设置导游证 */
		URL_GUIDE_SERVICE_SET_GUIDE_CERTIFY = "/guide/setCertify",

		/** 设置自我介绍声音 */
		URL_GUIDE_SERVICE_SET_GUIDE_VOICE = "/guide/setVoice",

		/** 设置备注（需审核） */
		URL_GUIDE_SET_NOTE = "/guide/setNote",

		/** 设置优先接待（需审核） */
		URL_GUIDE_SET_ACCEPT = "/guide/setAccept",

		/** 设置暂不接待（需审核） */
		URL_GUIDE_SET_REFUSE = "/guide/setRefuse",

		/** ======================================记事本 **/

		/** 添加记事本 */
		URL_GUIDE_NOTEPAD_ADD = "/notepad/addNotepad",

		/** 修改记事本 */
		URL_GUIDE_NOTEPAD_UPDATE = "/notepad/updateNotepad",

		/** 获取记事本 */
		URL_GUIDE_NOTEPAD_GET = "/notepad/getNotepad",

		/** ======================================服务设置 **/

		/** 根据向导ID获取服务详情 */
		URL_SERVICE_GET_SERVICE_ID = "/service/getServiceByUser/id/",

		/** 开启/关闭服务 */
		URL_SERVICE_SET_STATUS = "/service/setStatus",

		/** 设置服务封面 */
		URL_SERVICE_SET_FACE = "/service/setFace",

		/** 设置丸子验证照 */
		URL_SERVICE_SET_AVATAR = "/service/setAvatar",

		/** 设置陪车车型 */
		URL_SERVICE_SET_CAR = "/service/setCar",

		/** 徒步接送机 */
		URL_SERVICE_SET_PICK_NORMAL = "/service/setPickNormal",

		/** 带车接送机 */
		URL_SERVICE_SET_PICK_CAR = "/service/setPickCar",

		/** 徒步陪同 */
		URL_SERVICE_SET_PRICE_NORMAL = "/service/setPriceNormal",

		/** 带车陪同 */
		URL_SERVICE_SET_PRICE_CAR = "/service/setPriceCar",

		/** 徒步陪同最少人数 */
		URL_SERVICE_SET_MIN_NORMAL = "/service/setMinNormal",

		/** 徒步陪同最多人数 */
		URL_SERVICE_SET_MAX_NORMAL = "/service/setMaxNormal",

		/** 带车陪同最少人数 */
		URL_SERVICE_SET_MIN_CAR = "/service/setMinCar",

		/** 带车陪同最多人数 */
		URL_SERVICE_SET_MAX_CAR = "/service/setMaxCar",

		/** 设置退订规则 */
		URL_SERVICE_SET_REFUND = "/service/setRefund",

		/** ======================================日历 **/

		/** 设置日历点的状态 */
		URL_CALENDAR_SET_CALENDAR_POINT = "/calendar/setCalendarPoints",

		/** ======================================订单 **/

		/** 是否有行程已过、尚未确认结束的订单 */
		URL_ORDER_FINISH_REQUIRE = "/contract/finishRequire",

		/** ======================================推荐 **/

		/** 添加推荐 */
		URL_POINT_ADD_POINT = "/point/addPoint",

		/** 修改推荐 */
		URL_POINT_UPDATE_POINT = "/point/updatePoint",

		/** 删除推荐 */
		URL_POINT_DELETE_POINT = "/point/deletePoint";

}
