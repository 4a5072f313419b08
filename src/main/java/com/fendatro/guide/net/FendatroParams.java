/*
 * Builds the RequestParams for the guide app's own server calls: profile, service settings,
 * calendar, orders, album, recommendations and wallet. Each public builder returns a new
 * RequestParams. Most start from the inherited getIdTokenParams() and add their own keys as
 * strings, with ints through String.valueOf and booleans as "1" or "0". The many one-field setters
 * all route through getSetFieldParams, so they differ only in key and log label. Most builders log
 * their label and contents through L.i before returning, and no builder keeps state between calls.
 */
package com.fendatro.guide.net;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.order.BaseOrderManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 向导端的请求参数。
 * 
 * The shared builders (login, register, user info, wallet, ...) are inherited from
 * FendatroBaseParams, so FendatroParams.X reaches them too; the builders below are the guide's own.
 * Like the shared ones, each call returns a new instance and most attach the stored user_id and
 * token.
 */
public class FendatroParams extends FendatroBaseParams {

	/** 相册照片每页条数 */
	public static final int ALBUM_PHOTO_PAGE_SIZE = 20;

	/**
	 * 设置单个字段的参数，例如 ser_face、gd_certify
	 */
	private static RequestParams getSetFieldParams(String field, String value, String label) {
		// Every single-key builder below goes through here, including the two deletes that send
		// only pt_id. The label is only put in front of the log text and never goes into the
		// request.
		RequestParams params = getIdTokenParams();
		params.put(field, value);
		L.i("FendatroParams", label + "params：" + params.toString());
		return params;
	}

	/*************************************************************************************/
	/** 向导资料 */

	/**
	 * 获取当前向导详情
	 */
	public static RequestParams getGuideDetailParams() {
		// Uses the stored login id and token; the two-argument overload below takes them
		// explicitly.
		return getGuideDetailParams(FendatroBaseApp.getUserLoginId(), FendatroBaseApp.getUserToken());
	}

	/**
	 * 获取向导详情
	 * 
	 * @param id
	 * @param token
	 * @return
	 */
	public static RequestParams getGuideDetailParams(String id, String token) {
		// Starts from an empty RequestParams rather than getIdTokenParams(), so the id and token
		// sent are exactly the caller's, whatever the stored login holds.
		RequestParams params = new RequestParams();
		params.put("user_id", id);
		params.put("token", token);
		L.i("FendatroParams", "获取向导详情params：" + params.toString());
		return params;
	}

	/**
	 * 修改向导详情：编辑页面的全部字段一起发送，空值以空串发送，表示清空该项（例如没有车时的 gd_car）。
	 * 
	 * @param guideDetailBean
	 *            编辑后的向导详情
	 * @param gd_vedio
	 *            自我介绍视频文件名，为 null 时不修改
	 * @return
	 */
	public static RequestParams updateGuideParams(GuideDetailBean guideDetailBean, String gd_vedio) {
		// Each of the thirteen profile keys is put on every call, so the request always carries
		// the whole edit form, not just the fields that changed.
		RequestParams params = getIdTokenParams();
		params.put("gd_certify", AbStrUtil.stringNotNull(guideDetailBean.getGd_certify()));
		params.put("gd_country", AbStrUtil.stringNotNull(guideDetailBean.getGd_country()));
		params.put("gd_city", AbStrUtil.stringNotNull(guideDetailBean.getGd_city()));
		params.put("gd_stay", AbStrUtil.stringNotNull(guideDetailBean.getGd_stay()));
		params.put("gd_job", AbStrUtil.stringNotNull(guideDetailBean.getGd_job()));
		params.put("gd_home", AbStrUtil.stringNotNull(guideDetailBean.getGd_home()));
		params.put("gd_edu", AbStrUtil.stringNotNull(guideDetailBean.getGd_edu()));
		params.put("gd_school", AbStrUtil.stringNotNull(guideDetailBean.getGd_school()));
		params.put("gd_major", AbStrUtil.stringNotNull(guideDetailBean.getGd_major()));
		params.put("gd_length", AbStrUtil.stringNotNull(guideDetailBean.getGd_length()));
		params.put("gd_local", AbStrUtil.stringNotNull(guideDetailBean.getGd_local()));
		params.put("gd_language", AbStrUtil.stringNotNull(guideDetailBean.getGd_language()));
		params.put("gd_car", AbStrUtil.stringNotNull(guideDetailBean.getGd_car()));
		// When gd_vedio is null the key is left out of the request altogether, unlike the profile
		// fields above, which are always present.
		if (gd_vedio != null) {
			params.put("gd_vedio", gd_vedio);
		}
		L.i("FendatroParams", "修改向导详情params：" + params.toString());
		return params;
	}

	/**
	 * 设置导游证照片
	 */
	public static RequestParams setGuideCertifyParams(String gd_certify) {
		return getSetFieldParams("gd_certify", gd_certify, "设置导游证");
	}

	/**
	 * 设置自我介绍声音，格式：时长(十六进制秒数)-文件名
	 */
	public static RequestParams setGuideVoiceParams(String gd_voice) {
		// The value must arrive already formatted by the caller; this builder sends it as given.
		return getSetFieldParams("gd_voice", gd_voice, "设置自我介绍声音");
	}

	/**
	 * 设置备注，修改记录的字段名为 ser_note
	 */
	public static RequestParams setGuideNoteParams(String ser_note) {
		return getSetFieldParams("ser_note", ser_note, "设置备注");
	}

	/**
	 * 设置优先接待
	 */
	public static RequestParams setGuideAcceptParams(String gd_accept) {
		return getSetFieldParams("gd_accept", gd_accept, "设置优先接待");
	}

	/**
	 * 设置暂不接待
	 */
	public static RequestParams setGuideRefuseParams(String gd_refuse) {
		return getSetFieldParams("gd_refuse", gd_refuse, "设置暂不接待");
	}

	/*************************************************************************************/
	/** 服务设置 */

	/**
	 * 设置服务状态
	 * 
	 * @param ser_status
	 *            1：开启 2：关闭
	 */
	public static RequestParams setServiceStatusParams(int ser_status) {
		// The int goes out in decimal, so 1 sends "1" and 2 sends "2".
		return getSetFieldParams("ser_status", String.valueOf(ser_status), "设置服务状态");
	}

	/**
	 * 设置服务封面
	 */
	public static RequestParams setServiceFaceParams(String ser_face) {
		return getSetFieldParams("ser_face", ser_face, "设置服务封面");
	}

	/**
	 * 设置丸子验证照
	 */
	public static RequestParams setServiceAvatarParams(String ser_avatar) {
		return getSetFieldParams("ser_avatar", ser_avatar, "设置丸子验证照");
	}

	/**
	 * 设置陪车车型，按位：0x01 七座，0x02 七座以上
	 */
	public static RequestParams setCarStatus(int ser_car) {
		// The flags combine with bitwise OR: choosing both car types gives 0x01 | 0x02 = 3, sent
		// as "3".
		return getSetFieldParams("ser_car", String.valueOf(ser_car), "设置陪车车型");
	}

	/**
	 * 徒步接送机 开启/关闭
	 */
	public static RequestParams setPickNormal(boolean isOpen) {
		// true sends "1" and false sends "0"; the three builders below use the same mapping with
		// their own keys.
		return getSetFieldParams("ser_ppn", isOpen ? "1" : "0", "徒步接送机");
	}

	/**
	 * 带车接送机 开启/关闭
	 */
	public static RequestParams setPickCar(boolean isOpen) {
		return getSetFieldParams("ser_ppc", isOpen ? "1" : "0", "带车接送机");
	}

	/**
	 * 徒步陪同 开启/关闭
	 */
	public static RequestParams setPriceNormal(boolean isOpen) {
		return getSetFieldParams("ser_tpn", isOpen ? "1" : "0", "徒步陪同");
	}

	/**
	 * 带车陪同 开启/关闭
	 */
	public static RequestParams setPriceCar(boolean isOpen) {
		return getSetFieldParams("ser_tpc", isOpen ? "1" : "0", "带车陪同");
	}

	/**
	 * 徒步陪同最少人数
	 */
	public static RequestParams setMinNormal(int ser_nmin) {
		// Each of these four builders sends one bound by itself, so setting a full range takes two
		// calls.
		return getSetFieldParams("ser_nmin", String.valueOf(ser_nmin), "徒步陪同最少人数");
	}

	/**
	 * 徒步陪同最多人数
	 */
	public static RequestParams setMaxNormal(int ser_nmax) {
		return getSetFieldParams("ser_nmax", String.valueOf(ser_nmax), "徒步陪同最多人数");
	}

	/**
	 * 带车陪同最少人数
	 */
	public static RequestParams setMinCar(int ser_cmin) {
		return getSetFieldParams("ser_cmin", String.valueOf(ser_cmin), "带车陪同最少人数");
	}

	/**
	 * 带车陪同最多人数
	 */
	public static RequestParams setMaxCar(int ser_cmax) {
		return getSetFieldParams("ser_cmax", String.valueOf(ser_cmax), "带车陪同最多人数");
	}

	/**
	 * 设置退订规则（RefundType 的取值）
	 */
	public static RequestParams setGuideRefundParams(int ser_refund) {
		// The refund rule goes out as its decimal int value.
		return getSetFieldParams("ser_refund", String.valueOf(ser_refund), "设置退订规则");
	}

	/*************************************************************************************/
	/** 日历 */

	/**
	 * 获取当前向导的日历
	 * 
	 * @param startTime
	 * @param endTime
	 * @param scheduleDateType
	 *            0 表示全部状态
	 * @return
	 */
	public static RequestParams getCalendarParams(Date startTime, Date endTime, int scheduleDateType) {
		// Builds on the inherited four-argument overload with the stored login id, then adds the
		// stored token on top of whatever that overload puts.
		RequestParams params = getCalendarParams(startTime, endTime, scheduleDateType,
				FendatroBaseApp.getUserLoginId());
		params.put("token", FendatroBaseApp.getUserToken());
		return params;
	}

	/**
	 * 设置日历点的状态
	 * 
	 * @param datePoints
	 *            日期列表，以 yyyy-MM-dd 逗号分隔发送
	 * @param ca_note
	 * @param ca_status
	 *            0：可预约 1：不可预约
	 * @return
	 */
	public static RequestParams setCalendarPointsParams(List<Date> datePoints, String ca_note, int ca_status) {
		// Locale.US keeps the digits ASCII whatever the device language; the formatter picks the
		// calendar day in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		StringBuilder dates = new StringBuilder();
		// A null list, or one whose entries are all null, yields an empty ca_date value.
		if (datePoints != null) {
			for (Date date : datePoints) {
				if (date != null) {
					// A comma goes before every date but the first: three dates give "d1,d2,d3"
					// with no trailing comma.
					if (dates.length() > 0) {
						dates.append(",");
					}
					dates.append(format.format(date));
				}
			}
		}
		RequestParams params = getIdTokenParams();
		params.put("ca_date", dates.toString());
		// The note passes through AbStrUtil.stringNotNull, the same as the profile fields.
		params.put("ca_note", AbStrUtil.stringNotNull(ca_note));
		params.put("ca_status", String.valueOf(ca_status));
		L.i("FendatroParams", "设置日历点params：" + params.toString());
		return params;
	}

	/*************************************************************************************/
	/** 订单 */

	/**
	 * 向导获取订单列表
	 * 
	 * @param offset
	 *            起始位置，每页 BaseOrderManager.ORDER_PAGE_SIZE 条
	 * @param od_status
	 *            订单状态，多个状态以 "-" 连接，例如 "4-6-7"
	 * @return
	 */
	public static RequestParams orderGetGuideOrderListParams(int offset, String od_status) {
		// offset here is an item position, not a page number: the second page starts at offset
		// ORDER_PAGE_SIZE, unlike the album builder, which takes a page.
		RequestParams params = getIdTokenParams();
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(BaseOrderManager.ORDER_PAGE_SIZE));
		// The status string is sent as given, e.g. "4-6-7" for three states.
		params.put("od_status", od_status);
		L.i("FendatroParams", "向导获取订单列表params：" + params.toString());
		return params;
	}

	/*************************************************************************************/
	/** 相册 */

	/**
	 * 获取当前向导的相册列表
	 */
	public static RequestParams getAlbumListParams() {
		// Sends nothing beyond what getIdTokenParams() supplies.
		RequestParams params = getIdTokenParams();
		L.i("FendatroParams", "获取相册列表params：" + params.toString());
		return params;
	}

	/**
	 * 分页获取相册照片
	 * 
	 * @param al_id
	 * @param page
	 *            从 0 开始的页码，每页 ALBUM_PHOTO_PAGE_SIZE 张
	 * @return
	 */
	public static RequestParams getAlbumPhotoListParams(String al_id, int page) {
		RequestParams params = getIdTokenParams();
		params.put("al_id", al_id);
		// The page number becomes an item offset: page 2 gives offset 2 × 20 = 40 with limit 20,
		// so photos 41 to 60.
		params.put("offset", String.valueOf(page * ALBUM_PHOTO_PAGE_SIZE));
		params.put("limit", String.valueOf(ALBUM_PHOTO_PAGE_SIZE));
		L.i("FendatroParams", "获取相册照片params：" + params.toString());
		return params;
	}

	/**
	 * 设置相册封面
	 * 
	 * @param al_id
	 * @param al_face
	 *            图片文件名，例如 "pt_id.jpg"
	 * @return
	 */
	public static RequestParams setAlbumFaceParams(String al_id, String al_face) {
		RequestParams params = getIdTokenParams();
		params.put("al_id", al_id);
		params.put("al_face", al_face);
		L.i("FendatroParams", "设置相册封面params：" + params.toString());
		return params;
	}

	/**
	 * 添加照片
	 * 
	 * @param al_id
	 * @param pt_file
	 *            上传后的图片文件名，文件名即照片标识加类型，例如 "abc.jpg"
	 * @param pt_name
	 *            照片名称，可为空
	 * @param pt_detail
	 *            照片描述，可为空
	 * @return
	 */
	public static RequestParams addAlbumPhotoParams(String al_id, String pt_file, String pt_name, String pt_detail) {
		// The four values are put as given, without the stringNotNull step used for the profile
		// fields.
		RequestParams params = getIdTokenParams();
		params.put("al_id", al_id);
		params.put("pt_file", pt_file);
		params.put("pt_name", pt_name);
		params.put("pt_detail", pt_detail);
		L.i("FendatroParams", "添加照片params：" + params.toString());
		return params;
	}

	/**
	 * 删除照片
	 */
	public static RequestParams deleteAlbumPhotoParams(String pt_id) {
		// Deleting a photo and deleting a recommendation both send only pt_id, through the same
		// helper.
		return getSetFieldParams("pt_id", pt_id, "删除照片");
	}

	/*************************************************************************************/
	/** 推荐 */

	/**
	 * 添加推荐
	 * 
	 * @param pt_area
	 *            推荐地ID
	 * @param pt_class
	 *            推荐类型
	 * @param pt_face
	 *            推荐图片
	 * @param pt_content
	 *            推荐内容
	 * @return
	 */
	public static RequestParams addRecommend(String pt_area, int pt_class, String pt_face, String pt_content) {
		// The recommendation type goes out as a decimal string.
		RequestParams params = getIdTokenParams();
		params.put("pt_area", pt_area);
		params.put("pt_class", String.valueOf(pt_class));
		params.put("pt_face", pt_face);
		params.put("pt_content", pt_content);
		L.i("FendatroParams", "添加推荐params：" + params.toString());
		return params;
	}

	/**
	 * 修改推荐
	 */
	public static RequestParams updateRecommend(String pt_id, int pt_class, String pt_face, String pt_content) {
		// Same keys as addRecommend except that pt_id replaces pt_area, so no area is sent with an
		// update.
		RequestParams params = getIdTokenParams();
		params.put("pt_id", pt_id);
		params.put("pt_class", String.valueOf(pt_class));
		params.put("pt_face", pt_face);
		params.put("pt_content", pt_content);
		L.i("FendatroParams", "修改推荐params：" + params.toString());
		return params;
	}

	/**
	 * 删除推荐
	 */
	public static RequestParams deleteRecommend(String pt_id) {
		return getSetFieldParams("pt_id", pt_id, "删除推荐");
	}

	/*************************************************************************************/
	/** 钱包 */

	/**
	 * 设置钱包支付账号和支付密码
	 * 
	 * @param wa_id
	 *            钱包编码
	 * @param wa_name
	 *            用户支付姓名
	 * @param wa_account
	 *            用户支付账号
	 * @param wa_password
	 *            钱包支付密码
	 * @return
	 */
	public static RequestParams walletSetAccountParams(String wa_id, String wa_name, String wa_account,
			String wa_password) {
		RequestParams params = walletSetAccountParams(wa_id, wa_name, wa_account);
		// Replaces the empty password that the three-argument builder sends.
		params.put("wa_password", wa_password);
		// Only the label is logged here, not the params as in the other builders.
		L.i("FendatroParams", "设置钱包支付密码params：");
		return params;
	}
}
