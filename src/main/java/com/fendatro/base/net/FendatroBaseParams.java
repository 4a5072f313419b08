/*
 * Builds the form parameters for each of the app's server requests as loopj RequestParams objects,
 * one static factory method per call. Each method creates a new RequestParams, fills in the keys
 * that call expects, logs it through L.i under the tag "FendatroParams" and returns it to the
 * caller. Most methods that act for the signed-in user read the login id and token from
 * FendatroBaseApp at call time, so the values reflect whatever session the application holds at
 * that moment. Sign-in, registration and token renewal also attach a shared block of device
 * fields: device type, device id, model name and a combined version string. No state is kept
 * between calls, so the methods can be called in any order.
 */
package com.fendatro.base.net;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.contants.SendCodeType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

/**
 * Has no fields or constructor logic. Every result depends only on the arguments and on the
 * FendatroBaseApp getters read during the call.
 */
public class FendatroBaseParams {

	/**
	 * 公用参数
	 */

	/**
	 * 上传文件请求参数
	 * 
	 * @param f
	 *            需要上传的文件
	 * @return 上传文件请求参数
	 */
	public static RequestParams uploadFileParams(File f) {
		// A new object per call means callers can add further keys to the result without affecting
		// other requests.
		RequestParams params = new RequestParams();
		// If the file cannot be opened, the FileNotFoundException is only printed and the params
		// are returned without a file_name entry, so the caller receives an empty request instead
		// of an exception.
		try {
			params.put("file_name", f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		L.i("FendatroParams", "上传文件params：" + params.toString());
		return params;
	}

	/**
	 * 用户IDToken参数
	 * 
	 * @return 用户IDToken参数
	 */
	public static RequestParams getIdTokenParams() {
		RequestParams params = new RequestParams();
		// Id and token are fetched at call time, so a params object built before a token renewal
		// still carries the old token.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		L.i("FendatroParams", "获取用户params：" + params.toString());
		return params;
	}

	/**
	 * 用户安全退出参数
	 * 
	 * @return 用户安全退出参数
	 */
	public static RequestParams getUserLogoutParams() {
		RequestParams params = new RequestParams();
		// Logout identifies the user by id alone; unlike most user-scoped calls here, no token is
		// added.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		L.i("FendatroParams", "安全退出params：" + params.toString());
		return params;
	}

	/**
	 * 用户登录 user_account 用户名 user_password 密码
	 * 
	 * @return 用户登录参数
	 */

	public static RequestParams getLoginParams(String user_account,
			String user_password) {
		RequestParams params = new RequestParams();
		// Account and password go straight from the arguments, with no trimming or checks.
		params.put("user_account", user_account);
		params.put("user_password", user_password);
		// Appending "" turns the device type into a string for the String overload of put. The
		// same idiom is used for user_version below.
		params.put("user_device", FendatroBaseApp.getFendatroDeviceType() + "");
		params.put("user_devid", FendatroBaseApp.getDeviceId_2());
		params.put("user_devname", android.os.Build.MODEL);
		// Joins device type and app version with a dot. For example, device type 2 and version
		// name "1.3" give "2.1.3".
		params.put("user_version", FendatroBaseApp.getFendatroDeviceType() + "."
				+ FendatroBaseApp.getInstance().getVersionName());

		// Only a label is logged here, not params.toString(), so the account and password do not
		// reach the log.
		L.i("FendatroParams", "用户登录params：");
		return params;
	}

	/**
	 * 用户注册 user_password 用户密码 user_email 用户邮箱 user_phone 用户手机 user_name
	 * 用户名称 user_gender 用户性别 user_avatar 用户头像 user_certify 用户认证 user_device
	 * 设备类型 user_devid 设备标识 user_devname 设备名称 user_version 版本号
	 * 
	 * @return 用户注册参数
	 */

	public static RequestParams getRegisterParams(
			UserInfoBean userInfoBeanToRegist) {

		RequestParams params = new RequestParams();
		// Every value sent comes from the bean's getters, so the bean must be filled in before the
		// call. The device block that follows matches getLoginParams key for key.
		params.put("user_password", userInfoBeanToRegist.getPassword());
		params.put("user_email", userInfoBeanToRegist.getUser_email());
		params.put("user_phone", userInfoBeanToRegist.getUser_phone());
		params.put("user_name", userInfoBeanToRegist.getUser_name());
		params.put("user_gender", userInfoBeanToRegist.getUser_gender());
		params.put("user_avatar", userInfoBeanToRegist.getUser_avatar());
		params.put("user_certify", userInfoBeanToRegist.getUser_certify());
		params.put("user_device", FendatroBaseApp.getFendatroDeviceType() + "");
		params.put("user_devid", FendatroBaseApp.getDeviceId_2());
		params.put("user_devname", android.os.Build.MODEL);
		params.put("user_version", FendatroBaseApp.getFendatroDeviceType() + "."
				+ FendatroBaseApp.getInstance().getVersionName());

		// As with login, the log line omits the params because they include the password.
		L.i("FendatroParams", "用户注册params：");
		return params;
	}

	/**
	 * 第三方登录
	 */

	public static RequestParams getOpenLoginParams(String openId, String token) {
		RequestParams params = new RequestParams();
		// The third-party id and token take the place of account and password; the device block is
		// the same as for a normal login.
		params.put("uo_uid", openId);
		params.put("uo_token", token);
		params.put("user_device", FendatroBaseApp.getFendatroDeviceType() + "");
		params.put("user_devid", FendatroBaseApp.getDeviceId_2());
		params.put("user_devname", android.os.Build.MODEL);
		params.put("user_version", FendatroBaseApp.getFendatroDeviceType() + "."
				+ FendatroBaseApp.getInstance().getVersionName());

		L.i("FendatroParams", "第三方用户登录params：" + params.toString());
		return params;
	}

	/**
	 * 第三方用户注册
	 * 
	 * @return 第三方用户注册参数
	 */

	public static RequestParams getOpenRegisterParams(String openId,
			String token, String phone, String code, String userName,
			String userGender, String userAvatar) {

		RequestParams params = new RequestParams();
		// Combines the phone and the SMS code with the third-party identity and profile fields, so
		// one request both verifies the phone and links the external account.
		params.put("user_phone", phone);
		params.put("code", code);
		params.put("uo_uid", openId);
		params.put("uo_token", token);
		params.put("user_name", userName);
		params.put("user_gender", userGender);
		params.put("user_avatar", userAvatar);

		params.put("user_device", FendatroBaseApp.getFendatroDeviceType() + "");
		params.put("user_devid", FendatroBaseApp.getDeviceId_2());
		params.put("user_devname", android.os.Build.MODEL);
		params.put("user_version", FendatroBaseApp.getFendatroDeviceType() + "."
				+ FendatroBaseApp.getInstance().getVersionName());

		L.i("FendatroParams", "第三方用户注册params：" + params.toString());
		return params;
	}

	/**
	 * 用户令牌续签
	 * 
	 * @return
	 */
	public static RequestParams getRenewTokenParams() {

		RequestParams params = new RequestParams();
		// Sends the current id and token together with the device block. This is the only
		// user-scoped call here that also reports device details.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("user_device", FendatroBaseApp.getFendatroDeviceType() + "");
		params.put("user_devid", FendatroBaseApp.getDeviceId_2());
		params.put("user_devname", android.os.Build.MODEL);
		params.put("user_version", FendatroBaseApp.getFendatroDeviceType() + "."
				+ FendatroBaseApp.getInstance().getVersionName());

		L.i("FendatroParams", "用户令牌续签params：" + params.toString());
		return params;

	}

	/**
	 * 用户修改密码
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 */
	public static RequestParams updatePasswordParams(String oldPassword,
			String newPassword) {
		RequestParams params = new RequestParams();
		// This call sends the user id but no token. The old password goes under user_password and
		// the new one under new_password.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("user_password", oldPassword);
		params.put("new_password", newPassword);

		// Only a label is logged, keeping both passwords out of the log.
		L.i("FendatroParams", "用户修改密码params：");
		return params;

	}

	/**
	 * 用户忘记密码重置密码
	 * 
	 * @param yanzhengMa
	 * @param phoneNum
	 * @param newPassword
	 * @return
	 */
	public static RequestParams resetPasswordParams(String yanzhengMa,
			String phoneNum, String newPassword) {
		RequestParams params = new RequestParams();
		// The user is identified by phone and verification code rather than by id or token,
		// because this path runs without a session.
		params.put("code", yanzhengMa);
		params.put("user_phone", phoneNum);
		params.put("user_password", newPassword);

		L.i("FendatroParams", "用户忘记密码重置密码params：");
		return params;

	}

	/**
	 * phone 手机号 check 验证类型，1：注册，2：忘记密码 sound 是否采用声音作为结果提示
	 * 
	 * @param phoneNum
	 * @param sendCodeType
	 * @param isVoice
	 * @return
	 */

	@SuppressWarnings("static-access")
	public static RequestParams getSendVerCodeParams(String phoneNum,
			SendCodeType sendCodeType, boolean isVoice) {
		RequestParams params = new RequestParams();
		params.put("phone", phoneNum);
		// The enum constant is reached through the parameter, which is what the SuppressWarnings
		// covers; the comparison is still a plain identity check against the static constant.
		// RegistPhone maps to "1" and ForgetPwd to "2". Any other type, or null, adds no check
		// key.
		if (sendCodeType == sendCodeType.RegistPhone) {

			params.put("check", "1");
		} else if (sendCodeType == sendCodeType.ForgetPwd) {
			params.put("check", "2");
		}

		// The sound key is added only for voice codes. A text code sends no sound entry at all,
		// not "0".
		if (isVoice) {
			params.put("sound", "1");
		}

		L.i("FendatroParams", "发送短信验证码params：" + params.toString());

		return params;
	}

	/**
	 * 验证短信验证码
	 * 
	 * @param phoneNum
	 * @param verCode
	 * @return
	 */
	public static RequestParams verifyVerCodeParams(String phoneNum,
			String verCode) {
		RequestParams params = new RequestParams();
		params.put("phone", phoneNum);
		params.put("code", verCode);

		L.i("FendatroParams", "验证短信验证码params：" + params.toString());

		return params;
	}

	/**
	 * 获取用户详细资料参数
	 * 
	 * @return
	 */
	public static RequestParams getUserDetailParams() {
		// Delegates to the two-argument overload using the current session, so both variants
		// produce identical keys.
		return getUserDetailParams(FendatroBaseApp.getUserLoginId(),
				FendatroBaseApp.getUserToken());
	}

	/**
	 * 获取用户详细资料参数
	 * 
	 * @param id
	 * @param token
	 * @return
	 */
	public static RequestParams getUserDetailParams(String id, String token) {
		RequestParams params = new RequestParams();
		// The explicit overload lets a caller fetch details with an id and token that are not yet
		// stored in FendatroBaseApp.
		params.put("user_id", id);
		params.put("token", token);

		L.i("FendatroParams", "获取用户详细资料params：" + params.toString());

		return params;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param userId
	 * @return
	 */
	public static RequestParams getUserInfoParams(String userId) {
		RequestParams params = new RequestParams();
		// Takes any user's id and sends no token, unlike getUserDetailParams.
		params.put("user_id", userId);

		L.i("FendatroParams", "获取用户信息params：" + params.toString());

		return params;
	}

	/**
	 * 锁定用户账号
	 * 
	 * @return 锁定用户账号信息参数
	 */
	public static RequestParams getUserLockParams() {

		RequestParams params = new RequestParams();
		// Produces the same two keys as getIdTokenParams; only the log label differs.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());

		L.i("FendatroParams", "锁定用户账号params：" + params.toString());
		return params;
	}

	/**
	 * 获取订单详情
	 * 
	 * @return 订单详情参数
	 */
	public static RequestParams getOrderDetailParams(String od_id) {

		RequestParams params = new RequestParams();
		// The order id is added alongside the current session credentials, the same layout used
		// for cancelling below.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("od_id", od_id);

		L.i("FendatroParams", "获取订单详情params：" + params.toString());
		return params;
	}

	/**
	 * 订单违约
	 * 
	 * @param od_id
	 * @param day_items
	 * @param detail
	 * @param isGuideBreak
	 * @return
	 */
	public static RequestParams breakOrderParams(String od_id,
			String day_items, String detail, boolean isGuideBreak) {
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("od_id", od_id);
		params.put("day_items", day_items);
		params.put("detail", detail);
		// A guide-initiated break sends "4"; any other break sends "3". For example, isGuideBreak
		// = false gives oppo "3".
		params.put("oppo", isGuideBreak ? "4" : "3");

		L.i("FendatroParams", "订单违约params：" + params.toString());

		return params;
	}

	/**
	 * 撤销订单
	 * 
	 * @return 订单撤销参数
	 */
	public static RequestParams orderCancelParams(String od_id) {

		// Same keys as getOrderDetailParams; which action runs depends only on the request the
		// caller sends these with.
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("od_id", od_id);

		L.i("FendatroParams", "撤销订单params：" + params.toString());
		return params;
	}

	/**
	 * 获取会话列表
	 * 
	 * @return
	 */
	public static RequestParams getMessageListParams() {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		// Offset 0 and a limit of Integer.MAX_VALUE ("2147483647") request the whole conversation
		// list in one page.
		params.put("offset", String.valueOf(0));
		params.put("limit", String.valueOf(Integer.MAX_VALUE));

		L.i("FendatroParams", "获取会话列表params：" + params.toString());
		return params;
	}

	/**
	 * 获取聊天记录列表
	 * 
	 * @return
	 */
	public static RequestParams getMessageChatListParams(int offset, int limit,
			String oppo_user) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());

		// Offset and limit are passed straight through as strings. The caller owns the paging
		// arithmetic, unlike walletGetFlowParams, which derives the offset itself.
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		params.put("oppo_user", oppo_user);

		L.i("FendatroParams", "获取聊天记录列表params："
				+ params.toString());
		return params;
	}

	/**
	 * 设置用户信息
	 * 
	 * @param user_bkphone
	 * @param user_email
	 * @param user_qq
	 * @param user_wechat
	 * @return
	 */
	public static RequestParams userUpdateUserInfoParams(String user_bkphone,
			String user_email, String user_qq, String user_wechat) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		// All four contact fields are sent in one request, so a caller changing only one should
		// pass the current values for the others.
		params.put("user_bkphone", user_bkphone);
		params.put("user_email", user_email);
		params.put("user_qq", user_qq);
		params.put("user_wechat", user_wechat);
		L.i("FendatroParams", "设置用户信息params："
				+ params.toString());
		return params;
	}

	/**
	 * 设置用户姓名
	 */
	public static RequestParams setUserNameParams(String user_name) {

		RequestParams params = new RequestParams();
		// Uses the same id-token-plus-one-field layout as the other single-field setters below.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("user_name", user_name);
		L.i("FendatroParams", "用户设置姓名params：" + params.toString());
		return params;
	}

	/**
	 * 设置用户QQ号
	 */
	public static RequestParams setUserQQParams(String user_qq) {

		RequestParams params = new RequestParams();
		// The user's QQ number is sent as given, without format checks.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("user_qq", user_qq);
		L.i("FendatroParams", "用户设置QQ号params：" + params.toString());
		return params;
	}

	/**
	 * 设置用户微信号
	 */
	public static RequestParams setUserWechatParams(String user_wechat) {

		RequestParams params = new RequestParams();
		// Follows the same layout as setUserQQParams, with user_wechat as the only field.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("user_wechat", user_wechat);
		L.i("FendatroParams", "用户设置微信号params："
				+ params.toString());
		return params;
	}

	/**
	 * 设置用户头像
	 */
	public static RequestParams setUserAvatarParams(String user_avatar) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		// The avatar is sent as a string value here, not as a file; uploadFileParams is the
		// file-carrying call.
		params.put("user_avatar", user_avatar);
		L.i("FendatroParams", "用户设置头像params：" + params.toString());
		return params;
	}

	/**
	 * 设置用户身份证照
	 */
	public static RequestParams setUserCertifyParams(String user_certify) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		// Sent as a string value like the avatar, under user_certify.
		params.put("user_certify", user_certify);
		L.i("FendatroParams", "用户设置身份证照params："
				+ params.toString());
		return params;
	}

	/**
	 * 设置用户签名
	 */
	public static RequestParams setUserNoteParams(String user_note) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		// Same single-field layout, with user_note holding the signature text.
		params.put("user_note", user_note);
		L.i("FendatroParams", "用户设置签名params：" + params.toString());
		return params;
	}

	/**
	 * 获取丸子日历列表
	 */
	public static RequestParams getCalendarParams(Date startTime, Date endTime,
			int scheduleDateType, String guideId) {
		// Both dates are formatted through TimeUtil.getDateString, so the server receives whatever
		// string format that helper produces.
		String start = TimeUtil.getDateString(startTime);
		String end = TimeUtil.getDateString(endTime);
		RequestParams params = new RequestParams();
		// user_id comes from the guideId argument, not from the session, so any user's calendar
		// can be requested. No token is sent.
		params.put("user_id", guideId);
		params.put("start", start);
		params.put("end", end);
		// The schedule type is sent as a decimal string, for example 1 becomes "1".
		params.put("ca_status", scheduleDateType + "");
		L.i("FendatroParams", "获取丸子日历列表params："
				+ params.toString());
		return params;
	}

	/*************************************************************************************/

	/**
	 * 获取系统消息
	 */

	public static RequestParams getNoticeListParams() {
		RequestParams params = new RequestParams();
		// The session-based variant of this request.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		L.i("FendatroParams", "获取系统消息列表 params:" + params.toString());
		return params;
	}

	/**
	 * 获取系统消息
	 */

	public static RequestParams getNoticeListParams(String loginId,
			String loginToken) {
		RequestParams params = new RequestParams();
		// This overload takes the id and token explicitly, for callers that hold credentials not
		// yet stored in FendatroBaseApp.
		params.put("user_id", loginId);
		params.put("token", loginToken);
		L.i("FendatroParams", "获取系统消息列表 params:" + params.toString());
		return params;
	}

	/**
	 * 标记系统消息为已读
	 * 
	 * @param notice_id
	 * @return
	 */
	public static RequestParams getRemarkNoticeParams(String notice_id) {
		RequestParams params = new RequestParams();
		// Only noti_id is sent, with no user id or token; the key name differs from the parameter
		// name.
		params.put("noti_id", notice_id);
		L.i("FendatroParams", "标记系统消息 params:" + params.toString());
		return params;
	}

	/**
	 * 回复用户评论
	 * 
	 * @param rm_id
	 * @param rm_reply
	 * @return
	 */
	public static RequestParams getReplyCommentsParams(String rm_id,
			String rm_reply) {
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		// Pairs the comment id with the reply text under the current session.
		params.put("rm_id", rm_id);
		params.put("rm_reply", rm_reply);
		L.i("FendatroParams", "回复评论params：" + params.toString());
		return params;

	}

	/**
	 * 获取用户评价列表
	 * 
	 * @param userId
	 * @param offset
	 * @param limit
	 * @return
	 */
	public static RequestParams getCommentListParams(String userId, int offset,
			int limit) {
		RequestParams params = new RequestParams();
		// The user is chosen by the argument and no token is sent. Offset and limit use the int
		// overload of put, and unlike most methods nothing is logged.
		params.put("user_id", userId);
		params.put("offset", offset);
		params.put("limit", limit);
		return params;

	}

	/**
	 * 自己订单相关评价列表
	 * 
	 * @param userId
	 * @param offset
	 * @param limit
	 * @return
	 */

	public static RequestParams getSelfCommentListParams(String userId,
			int offset, int limit) {
		RequestParams params = new RequestParams();
		// Builds exactly the same keys as getCommentListParams; only the request the caller pairs
		// it with differs.
		params.put("user_id", userId);
		params.put("offset", offset);
		params.put("limit", limit);
		return params;

	}

	/**
	 * 新增钱包账号
	 * 
	 * @param wa_currency
	 * @return
	 */
	public static RequestParams walletAddWalletParams(String wa_currency) {

		RequestParams params = new RequestParams();
		// The currency string selects which wallet is created for the current user.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("wa_currency", wa_currency);

		L.i("FendatroParams", "新增钱包账号params：" + params.toString());
		return params;
	}

	/**
	 * 获取我的钱包详情
	 * 
	 * @param wa_currency
	 * @return
	 */
	public static RequestParams walletGetWalletParams(String wa_currency) {

		RequestParams params = new RequestParams();
		// Same keys as walletAddWalletParams; the caller's choice of request decides between
		// creating and reading.
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		params.put("wa_currency", wa_currency);

		L.i("FendatroParams", "获取我的钱包详情params：" + params.toString());
		return params;
	}

	/**
	 * 获取我的钱包流水单列表，每页10条
	 * 
	 * @param page
	 * @param wa_currency
	 * @return
	 */
	public static RequestParams walletGetFlowParams(int page, String wa_currency) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		// Pages are fixed at 10 entries and page is treated as zero-based. For example, page 2
		// gives offset "20" and limit "10", covering entries 20 to 29.
		params.put("offset", String.valueOf(page * 10));
		params.put("limit", String.valueOf(10));
		params.put("wa_currency", wa_currency);

		L.i("FendatroParams", "获取我的钱包流水单列表params："
				+ params.toString());
		return params;
	}

	/**
	 * 设置钱包支付账号
	 * 
	 * @param wa_id
	 *            钱包编码
	 * 
	 * @param wa_name
	 *            用户支付姓名
	 * 
	 * @param wa_account
	 *            用户支付账号
	 * 
	 * @return
	 */
	public static RequestParams walletSetAccountParams(String wa_id,
			String wa_name, String wa_account) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());

		params.put("wa_id", wa_id);
		// The account type is fixed at "1" regardless of input, so only that account type can be
		// set through this method.
		params.put("wa_acctype", "1");
		params.put("wa_accname", wa_name);
		params.put("wa_account", wa_account);
		params.put("wa_password", "");
		L.i("FendatroParams", "设置钱包支付账号params："
				+ params.toString());
		return params;
	}

	/**
	 * 提款申请
	 * 
	 * @param wa_currency
	 *            钱包币种
	 * 
	 * @param wf_price
	 *            提款金额
	 * 
	 * @param wa_psw
	 *            钱包账号密码
	 * 
	 * @return
	 */
	public static RequestParams walletAddBillParams(String wa_currency,
			String wf_price, String wa_psw) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());

		params.put("wa_currency", wa_currency);
		params.put("wf_price", wf_price);
		// The wallet password is passed as given. The log below records only a label, so the
		// password and amount stay out of the log.
		params.put("wa_password", wa_psw);
		L.i("FendatroParams", "提款申请params：");
		return params;
	}

	/**
	 * 用户申请丸子护照
	 * 
	 * @param passName
	 * @param passPhone
	 * @param passCaimian
	 * @param passZhengmian
	 * @return
	 */
	public static RequestParams passportRegisterParams(String passName,
			String passPhone, String passCaimian, String passZhengmian) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());

		params.put("pa_name", passName);

		// pa_phone is added only when AbStrUtil.isEmpty reports a non-empty value. An absent phone
		// is omitted rather than sent blank, while the other passport fields are always added.
		if (!AbStrUtil.isEmpty(passPhone)) {

			params.put("pa_phone", passPhone);
		}
		params.put("pa_photo", passCaimian);
		params.put("pa_pphoto", passZhengmian);
		L.i("FendatroParams", "用户申请丸子护照params："
				+ params.toString());
		return params;

	}

	/**
	 * 添加相册
	 * 
	 * @param al_name
	 * @param al_face
	 * @param albumType
	 * @return
	 */
	public static RequestParams addNewAlbumParams(String al_name,
			String al_face, int albumType) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());

		params.put("al_name", al_name);
		params.put("al_face", al_face);
		// albumType is sent through the int overload of put under a camel-case key, unlike the
		// snake-case keys around it.
		params.put("albumType", albumType);

		L.i("FendatroParams", "添加相册params：" + params.toString());
		return params;

	}

	/**
	 * 删除相册
	 * 
	 * @return
	 */
	public static RequestParams deleteAlbumParams(String al_id) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());

		// The album is chosen by al_id under the current session.
		params.put("al_id", al_id);

		L.i("FendatroParams", "删除相册params：" + params.toString());
		return params;

	}

	/**
	 * 设置相册名称
	 * 
	 * @param al_id
	 * @param al_name
	 * @return
	 */
	public static RequestParams setAlbumNmaeParams(String al_id, String al_name) {

		RequestParams params = new RequestParams();
		params.put("user_id", FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());

		// Renaming sends the album id and the new name together.
		params.put("al_id", al_id);
		params.put("al_name", al_name);

		L.i("FendatroParams", "设置相册名称params：" + params.toString());
		return params;

	}

	/**
	 * 获取推荐景点列表，status为0时pt_status传空值
	 * 
	 * @return
	 */
	public static RequestParams getRecommendPointListParams(int offset,
			int limit, String pt_user, String pt_area, int pt_class, int status) {

		RequestParams params = new RequestParams();

		// This list uses no session. Offset, limit and class go through the int overload, and
		// pt_user and pt_area are sent as given.
		params.put("offset", offset);
		params.put("limit", limit);
		params.put("pt_user", pt_user);
		params.put("pt_area", pt_area);
		params.put("pt_class", pt_class);
		// The cast makes the conditional's type Object, so the Object overload of put receives
		// either "" or the boxed number. For example, status 0 sends "" and status 2 sends 2.
		params.put("pt_status", status == 0 ? "" : (Object) Integer.valueOf(status));

		L.i("FendatroParams", " 获取推荐景点列表params："
				+ params.toString());

		return params;
	}

}
