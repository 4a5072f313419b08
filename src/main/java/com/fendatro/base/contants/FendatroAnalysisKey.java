/*
 * Collects 21 fixed string keys, each a lowercase snake_case token. Comments group them into
 * common keys, keys prefixed KEY_TOURSIT, and guide-side keys under my-page and line-page
 * headings. The class has no methods or state, and callers read the constants directly. All 21
 * values are distinct, so each key stands for one event wherever it is sent or compared.
 */
package com.fendatro.base.contants;

/**
 * Every value is a compile-time constant, so Java inlines it into the classes that use it, and
 * those classes must be rebuilt before a changed value takes effect.
 */
public class FendatroAnalysisKey {

	// ======================================
	// 共有

	/** IM 登录 **/
	public final static String KEY_COMMON_WX_IM_LOGIN = "wx_im_login";

	/** 重启tcms获的密码 **/
	public final static String KEY_COMMON_RESTART_TCMS = "restart_tcms";

	/** 直接咨询婉子 **/
	public final static String KEY_COMMON_FENDATRO_COMPASS = "fendatro_compass";

	/** 日历空闲 **/
	public final static String KEY_COMMON_VIEW_CALENDAR = "view_calendar";

	/** 下架 **/
	public final static String KEY_COMMON_OFF_SHELVES = "off_shelves";

	/** 评价 or 投诉 **/
	public final static String KEY_COMMON_COMMENT_OR_COMPLAIN = "comment_or_complain";

	/** 向导列表-婉子推荐 **/
	public final static String KEY_TOURSIT_GUIDE_LIST_FENDATRO_RECOMMEND = "guide_list_fendatro_recommend";

    /** 发现-搜索 **/
    public final static String KEY_TOURSIT_SEARCH = "search";

	/** 排序 弹出框 选择 **/
	public final static String KEY_TOURSIT_SORT_FENDATRO = "sort_fendatro";

	/** 询问婉子 **/
	public final static String KEY_TOURSIT_FAST_COMMENT_FENDATRO = "fast_comment_fendatro";

	/** 发现-推荐 **/
	public final static String KEY_TOURSIT_DISCOVER_RECOMMEND = "discover_recommend";

	/** 发现-故事评论 **/
	public final static String KEY_TOURSIT_DISCOVER_STORY = "discover_story";

	/*
	 * --------------------------------------------------------------------------------
	 * ---向导
	 * --------------------------------------------------------------------------------
	 */
	// -------------------------my 页面跳转 ------------------------------//

	/** 服务资质 **/
	public final static String KEY_GUIDE_MY_GUIDE_LICENSE = "my_guide_license";

	/** 婉指南视频 **/
	public final static String KEY_GUIDE_MY_VIDEO = "my_video";

	/** 音频上传 **/
	public final static String KEY_GUIDE_MY_VOICE = "my_voice";

	/** 我的相册 **/
	public final static String KEY_GUIDE_MY_ABLUM = "my_ablum";

	/** 我的客户 **/
	public final static String KEY_GUIDE_MY_CUSTOMER = "my_customer";

	// -------------------------line 页面 ------------------------------//

	/** 回复 游客对话 **/
	public final static String KEY_GUIDE_REPLY_TOURIST = "reply_tourist";

	/** 推荐周边游 **/
	public final static String KEY_GUIDE_RECOMMEND_LOCAL = "recommend_local";

	/** 日历空闲设定 **/
	public final static String KEY_GUIDE_SET_CALENDAR = "set_calendar";
	
	/** 直接拍摄指南视频 **/
	public final static String KEY_GUIDE_COMPASS_VIDEO = "compass_video";

}
