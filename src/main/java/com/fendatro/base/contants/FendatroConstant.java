package com.fendatro.base.contants;

import android.os.Environment;

import com.dalnotra.global.AbAppData;

public class FendatroConstant {

	/**
	 * The debug flag is read once when the class loads.
	 */
	final static public boolean isDebug = AbAppData.DEBUG;

	/** 打印或App命名的 TAG **/
	final static public String TAG = "FendatroTG";

	/** 用户缓存名 **/
	final static public String USERCACHE = "usercache";

	/** 限制密码最小值 **/
	final static public int PASSWORD_LENGTH_MIN = 6;

	/** 限制密码最大值 **/
	final static public int PASSWORD_LENGTH_MAX = 16;

	/** 用户名至少最少长度 **/
	final static public int USER_NAME_LENGTH = 3;

	/** 最大限制 可用聊天次数 **/
	final static public int MAX_LIMIT_AVALIBLE_CHAT = 10;

	/**
	 * 长时间离线天数
	 **/
	final static public int OUT_LINE_DAYS = 15;

	/**
	 * Every cache and storage path below is built from this external-storage root when the class
	 * loads, so they all share the "/fendatro/" subtree.
	 */
	final static public String

	PATH = Environment.getExternalStorageDirectory().getPath();

	/** 默认图片名称（用户头像等） **/
	final static public String DEFAULT_PIC_NAME = "default.jpg";

	/** 图片缓存 根路径 **/
	final static public String DEFAULT_IMAGE_FULL_PATH = PATH + "/fendatro/cache/images/";

	/** 录音缓存 根路径 **/
	final static public String AUDIO_RECORD_PATH = PATH + "/fendatro/cache/audio/";

	/** 视频缓存 根路径 **/
	final static public String VIDEO_RECORD_PATH = PATH + "/fendatro/cache/video/";

	/** 下载 根路径 **/
	final static public String FENDATRO_DOWNLOAD_PATH = PATH + "/fendatro/download/";

	/** 文件中的各种固件 **/
	final static public String FENDATRO_FILE_PATH = PATH + "/fendatro/file/";

	/** sd卡 应用保存路径 **/
	final static public String FENDATRO_SAVE_FILE_PATH = PATH + "/fendatro/save/";

	/** 设备log 根路径 **/
	final static public String CRASH_LOG_FILE_PATH = PATH + "/fendatro/log/";

	/** WELCOME 欢迎页视频 **/
	final static public String FILE_PATH_WELCOME_MOVIE = PATH + "/fendatro/media/";

	/**
	 * ==========================================云通信 ID
	 * ==================================
	 **/

	/** 服务区域 ID，全部默认有效 **/
	final static public String FendatroServiceArea_id = "52c90c30512bc";

	/** 公众帐号 消息通知 ID（不需回复） **/
	final static public String OFFICIAL_ACCOUNTS_ID_ORDER = "568b6ffa40a9c";

	/** 公众帐号 评论通知 ID（不需回复） **/
	final static public String OFFICIAL_ACCOUNTS_ID_COMMENT = "568b7088aa3a4";

	/** 公众帐号 婉子通知 ID（不需回复） **/
	final static public String OFFICIAL_ACCOUNTS_ID_FENDATRO_MESSAGE = "568b76f5efca6";

	/**
	 * 旧客服账号 ID
	 */

	final static public String FENDATRO_SERVICE_GUIDE_SERVICE_OLD = "543cdb5b72faa";

	final static public String FENDATRO_SERVICE_TOURIST_SALES_PRE_OLD = "543cdc530131e";

	final static public String FENDATRO_SERVICE_TOURIST_SALES_AFTER_OLD = "543cdd3a3962e";

    /**
     * ==========================================旺旺
     ==================================
     **/
    @Deprecated
	final static public String FENDATRO_SERVICE_QIANNIU_GUIDE = "helpdesk-a", FENDATRO_SERVICE_QIANNIU_TOURIST = "helpdesk-b";

}
