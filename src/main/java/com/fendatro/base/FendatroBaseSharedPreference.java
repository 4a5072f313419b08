/*
 * Persists the app's settings, login session and cached server responses as typed key/value pairs
 * in one named store. Every read and write is delegated to the SharefUtil base through readString,
 * readInt, readLong, readBoolean, saveData and remove. Each public getter/setter pair is bound to
 * one private key constant. Login state is kept as separate user id, token and validity entries:
 * readUserLoginBean puts them back together and setUserLoginBean splits them apart. clearLoginInfo
 * and clearVersionCache reset groups of these entries together when a session or its cached data
 * has to be dropped.
 */
package com.fendatro.base;

import android.content.Context;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.SharefUtil;
import com.fendatro.base.bean.UserLoginBean;

/**
 * 系统保存配置工具类
 */
public class FendatroBaseSharedPreference extends SharefUtil {

    /**
     * Store name used by the one-argument constructor; changing it points the class at a different
     * store, so values saved under the old name are no longer read.
     */
    private static final String SHARED_PREFERENCES_NAME = "fendatro_config";
    /**
     * The key strings below are the names actually written into storage, not just identifiers.
     * Renaming one leaves earlier saved values behind under the old name, so their mixed casing
     * must stay as it is.
     */
    private static final String CLIENT_ID = "client_id";
    private static final String USER_ID = "USER_ID";
    private static final String LAST_APP_VERSION_CODE = "LAST_APP_VERSION_CODE";
    private static final String USER_TOKEN = "USER_TOKEN";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_AVATAR = "USER_AVATAR";
    private static final String USER_VALIDITY = "USER_VALIDITY";
    private static final String USER_LOGINTIME = "USER_LOGINTIME";
    private static final String USER_PWD = "USER_PWD";
    private static final String USER_MD5_PWD = "USER_MD5_PWD";
    private static final String LOGIN_TYPE = "LOGIN_TYPE";
    private static final String SERVICE_SELECTED = "SERVICE_SELECTED";
    private static final String IS_FAST_START = "isFastStart";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String LAST_RENEW_TOKEN_DATE = "LAST_RENEW_TOKEN_DATE";
    private static final String LOGIN_PHONE_HEADER = "LOGIN_PHONE_HEADER";
    private static final String LOGIN_PHONE_COUNTRY = "LOGIN_PHONE_COUNTRY";
    private static final String LOGIN_PHONE_NUM = "LOGIN_PHONE_NUM";
    private static final String VERSION_USER_ID = "VERSION_USER_ID";
    private static final String IS_ROOT = "IS_ROOT";
    private static final String IS_CREATE_SHORTCUT = "isCreateShortCut";
    // 获取版本号
    private static final String LAST_AREA_VERSION = "LAST_AREA_VERSION"; /* 地区版本号 */
    private static final String LAST_VERSIONS_REQUEST = "LAST_VERSIONS_REQUEST"; /* 版本号列表 */
    private static final String LAST_USER_INFO_VERSION = "LAST_USER_INFO_VERSION"; /* 用户信息版本号 */
    private static final String LAST_GUIDE_DETAIL_VERSION = "LAST_GUIDE_DETAIL_VERSION"; /* 私人管家信息版本号 */
    private static final String LAST_SERVICE_VERSION = "LAST_SERVICE_VERSION"; /* 我和我的宝贝信息版本号 */
    private static final String LAST_CONTENT_VERSION = "LAST_CONTENT_VERSION"; /* 栏目信息版本号 */
    private static final String LAST_CALENDAR_VERSION = "LAST_CALENDAR_VERSION"; /* 萬紫日历版本号 */
    private static final String LAST_ORDER_VERSION = "LAST_ORDER_VERSION"; /* 我的订单信息版本号 */
    private static final String LAST_REMARK_VERSION = "LAST_REMARK_VERSION"; /* 订单留言信息版本号 */
    // 返回数据
    private static final String USER_INFO_HTTP_DATA = "USER_INFO_HTTP_DATA";
    private static final String FENDATRO_PASSPORT_HTTP_DATA = "FENDATRO_PASSPORT_HTTP_DATA";
    private static final String GUIDE_DETAIL_HTTP_DATA = "GUIDE_DETAIL_HTTP_DATA";
    private static final String SERVICE_HTTP_DATA = "SERVICE_HTTP_DATA";
    private static final String CONTENT_HTTP_DATA = "CONTENT_HTTP_DATA";
    private static final String CALENDAR_HTTP_DATA = "CALENDAR_HTTP_DATA";
    private static final String CONTENT_REFUND_HTTP_DATA = "CONTENT_REFUND_HTTP_DATA";
    
    protected static FendatroBaseSharedPreference unique = null;

    /**
     * Opens the default store named by SHARED_PREFERENCES_NAME.
     */
    public FendatroBaseSharedPreference(Context context) {
        super(context, SHARED_PREFERENCES_NAME);
    }

    /**
     * Lets a caller or subclass open a store under its own name; the same keys and accessors then
     * apply inside that store.
     */
    public FendatroBaseSharedPreference(Context context, String name) {
        super(context, name);
    } 

    public boolean isRoot() {
        // No explicit default is passed, so for a never-saved key the result is whatever
        // SharefUtil's one-argument readBoolean returns.
        return readBoolean(IS_ROOT);
    }

    public void setRoot(boolean isRoot) {
        saveData(IS_ROOT, isRoot);
    }
    
    /**
     * 是否建立过桌面快捷键
     * 
     * @return
     */
    public boolean isHasCreateShortCut() {
        // Defaults to false, so a fresh install reports that no shortcut has been made yet.
        return readBoolean(IS_CREATE_SHORTCUT, false);
    }
    
    public void setHasCreateShortCut(boolean isCreateShortCut) {
        saveData(IS_CREATE_SHORTCUT, isCreateShortCut);
    }
    
    /**
     * 是否快速启动
     * 
     * @param isFastStart
     */
    public void setFastStart(boolean isFastStart) {
        saveData(IS_FAST_START, isFastStart);
    }

    /**
     * 是否快速启动状态
     * 
     * @return
     */
    public boolean isFastStart() {
        return readBoolean(IS_FAST_START, false);
    }

    /**
     * 获取选中的服务
     */
    public int getServiceSelected() {
        // No default is passed, so the unset value comes from SharefUtil's one-argument readInt.
        return readInt(SERVICE_SELECTED);
    }

    public void setServiceSelected(int service) {
        saveData(SERVICE_SELECTED, service);
    }

    /**
     * 登录手机区号
     * 
     * @return
     */
    public String getLoginPhoneHeader(String def) {
        // The caller supplies the fallback, which is returned until a header has been saved.
        return readString(LOGIN_PHONE_HEADER, def);
    }

    public void setLoginPhoneHeader(String phoneHeader) {
        saveData(LOGIN_PHONE_HEADER, phoneHeader);
    }

    /**
     * 登录手机地区
     * 
     * @return
     */
    public String getLoginPhoneCountry(String def) {
        return readString(LOGIN_PHONE_COUNTRY, def);
    }

    public void setLoginPhoneCountry(String phoneCountry) {
        saveData(LOGIN_PHONE_COUNTRY, phoneCountry);
    }

    /**
     * 登录手机号码
     * 
     * @return
     */
    public String getLoginPhoneNum() {
        // Falls back to an empty string rather than null when nothing has been saved.
        return readString(LOGIN_PHONE_NUM, "");
    }

    public void setLoginPhoneNum(String phoneNum) {
        saveData(LOGIN_PHONE_NUM, phoneNum);
    }

    /**
     * 清除登录用的信息
     */
    public void clearLoginInfo() {        
        // Wipes the session fields and the cached user info and passport responses, then the
        // version caches. The stored password, MD5 password, phone number, name, avatar and last
        // login time are left unchanged.
        setUserLoginBean(null);
        setUserInfoCache(null);
        setFendatroPassportCache(null);
        setUserId(null);
        setUserToken(null);
        // 清空版本缓存
        clearVersionCache();
    }

    /**
     * 获取推送ID
     * 
     * @return
     */
    public String getClientId() {
        // Read without a default, unlike the user id below, which falls back to an empty string.
        return readString(CLIENT_ID);
    }

    public void setClientId(final String clientid) {
        saveData(CLIENT_ID, clientid);
    }

    /**
     * 获取用户ID
     * 
     * @return
     */
    public String getUserId() {
        return readString(USER_ID, "");
    }

    /**
     * 设置用户ID
     */
    public void setUserId(String userId) {
        // Passing null is how clearLoginInfo and setUserLoginBean blank the id; what a null write
        // stores is decided by SharefUtil.saveData.
        saveData(USER_ID, userId);
    }

    /**
     * 获取用户密码
     * 
     * @return
     */
    public String getUserPwd() {
        return readString(USER_PWD, "");
    }

    /**
     * 设置用户密码
     */
    public void setUserPwd(String pwd) {
        saveData(USER_PWD, pwd);
    }

    /**
     * 获取用户密码(MD5)
     * 
     * @return
     */
    public String getUserMd5Pwd() {
        return readString(USER_MD5_PWD, "");
    }

    /**
     * 设置用户密码(MD5)
     */
    public void setUserMd5Pwd(String md5Pwd) {
        saveData(USER_MD5_PWD, md5Pwd);
    }

    /**
     * 设置登录类型
     */
    public void setLoginType(int type) {
        saveData(LOGIN_TYPE, type);
    }
    
    /**
     * 获取登录类型
     * 
     * @return
     */
    public int getLoginType() {
        // Returns 0 when no login type has been saved.
        return readInt(LOGIN_TYPE, 0);
    }
    
    public int getLastAppVersionCode() {
        // Returns 0 until setLastAppVersionCode has been called.
        return readInt(LAST_APP_VERSION_CODE, 0);
    }

    public void setLastAppVersionCode(int versionCode) {
        saveData(LAST_APP_VERSION_CODE, versionCode);
    }

    public void removeUserId() {
        // Removes the entry through remove, whereas setUserId(null) goes through saveData.
        remove(USER_ID);
    }

    /**
     * 获取用户token
     * 
     * @return
     */
    public String getUserToken() {
        return readString(USER_TOKEN, "");
    }

    /**
     * 设置用户token
     */
    public void setUserToken(String userToken) {
        saveData(USER_TOKEN, userToken);
    }

    public void removeUserToken() {
        remove(USER_TOKEN);
    }

    /**
     * 获取用户token成功数据的昵称
     * 
     * @return
     */
    public String getUserName() {
        return readString(USER_NAME, "");
    }
    
    /**
     * 保存用户token成功后的昵称
     */
    public void setUserName(String userName) {
        saveData(USER_NAME, userName);
    }

    public void removeUserName() {
        remove(USER_NAME);
    }

    /**
     * 设置token成功数据的用户头像
     */
    public void setUserAvatar(String avatar) {
        saveData(USER_AVATAR, avatar);
    }

    /**
     * 获取token成功数据的用户头像
     * 
     * @return
     */
    public String getUserAvatar() {
        // Read without a default, so an unsaved avatar yields SharefUtil's one-argument default
        // rather than the empty string the other profile fields use.
        return readString(USER_AVATAR);
    }

    /**
     * 设置用户登录有效日期
     */
    public void setUserValidity(long time) {
        saveData(USER_VALIDITY, time);
    }

    /**
     * 获取用户登录有效日期
     * 
     * @return
     */
    public long getUserValidity() {
        // 0 is both the unset default and the value setUserLoginBean(null) writes.
        return readLong(USER_VALIDITY, 0l);
    }

    /**
     * 设置最后登录时间
     */
    public void setLastLoginTime(long lastLoginTime) {
        saveData(USER_LOGINTIME, lastLoginTime);
    }

    /**
     * 获取最后登录时间
     * 
     * @return
     */
    public long getLastLoginTime() {
        // Holds seconds, as written by setUserLoginBean, not milliseconds; 0 means no login time
        // has been recorded.
        return readLong(USER_LOGINTIME, 0l);
    }

    /**
     * 获取用户登录有效信息
     * 
     * @return
     */
    public UserLoginBean readUserLoginBean() {
            // Rebuilds the session from the separately stored id and token, each of which reads
            // back as an empty string when missing.
            String userId = getUserId();
            String token = getUserToken();
            UserLoginBean bean = null;
            // A bean is built only when AbStrUtil.isEmpty is false for both values; otherwise null
            // is returned, so callers must null-check. Validity is copied in even when it is 0.
            if (!AbStrUtil.isEmpty(userId) && !AbStrUtil.isEmpty(token)) {
                bean = new UserLoginBean();
                bean.setUser_id(userId);
                bean.setToken(token);
                bean.setValidity(getUserValidity());
            }
            return bean;
    }

    public void setUserLoginBean(UserLoginBean bean) {
        // A null bean clears the session: id and token are set to null and validity to 0, while
        // the last login time is kept.
        if (bean == null) {
            setUserId(null);
            setUserToken(null);
            setUserValidity(0);
        } else {
            setUserId(bean.getUser_id());
            setUserToken(bean.getToken());
            setUserValidity(bean.getValidity());
            // Stored in seconds through integer division, so 12,345 ms since the epoch is saved as
            // 12 and the fractional second is dropped.
            setLastLoginTime(System.currentTimeMillis() / 1000);
        }
    }
    
    /**
     * 获取设备ID
     */
    public String getDeviceId() {
        return readString(DEVICE_ID, "");
    }

    /**
     * 设置设备ID
     * 
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        saveData(DEVICE_ID, deviceId);
    }

    /**
     * 最后刷新TOKEN的日期
     * 
     * @return
     */
    public String getLastRenewTokenDate() {
        // The date is kept as an opaque string whose format is set by whoever calls
        // setLastRenewTokenDate.
        return readString(LAST_RENEW_TOKEN_DATE, "");
    }

    /**
     * 最后刷新TOKEN的日期
     */
    public void setLastRenewTokenDate(String renewTokenDate) {
        saveData(LAST_RENEW_TOKEN_DATE, renewTokenDate);
    }

    /**
     * 清除版本缓存
     */
    public void clearVersionCache() {
        // Resets the version-bound user id, the version list and the user info, guide, service,
        // content and calendar responses. The individual LAST_*_VERSION strings and the passport
        // and refund caches are not touched here.
        setVersionUserIdCache(null);
        setLastVersionsCache(null);
        setUserInfoCache(null);
        setGuideDetailCache(null);
        setServiceCache(null);
        setContentCache(null);
        setCalendarCache(null);
    }
    
    //*******************************************************获取版本号信息****************************************************************//
    
    /**
     * 获取版本cache绑定的用户id
     */
   
    public String getVersionUserIdCache() {
        // Holds the user id the version caches were saved for; clearVersionCache clears it
        // together with them.
        return readString(VERSION_USER_ID, "");
    }
    
    /**
     * 设置版本cache绑定的用户id
     */
    public void setVersionUserIdCache(String utc) {
        saveData(VERSION_USER_ID, utc);
    }
    
    /**
     * 地区版本号
     */
    public String getLastAreaVersion() {
        // Each per-item version number is kept as a string that defaults to empty when none has
        // been saved.
        return readString(LAST_AREA_VERSION, "");
    }

    public void setLastAreaVersion(String areaVersion) {
        saveData(LAST_AREA_VERSION, areaVersion);
    }

    /**
     * 版本号
     */
    public String getLastVersionsCache() {
        return readString(LAST_VERSIONS_REQUEST, "");
    }

    public void setLastVersionsCache(String lastCVersions) {
        saveData(LAST_VERSIONS_REQUEST, lastCVersions);
    }

    /**
     * 用户信息版本号
     */
    public String getLastUserVersion() {
        return readString(LAST_USER_INFO_VERSION, "");
    }

    public void setLastUserVersion(String lastUserInfo) {
        saveData(LAST_USER_INFO_VERSION, lastUserInfo);
    }

    /**
     * 私人管家信息版本号
     */
    public String getLastGuideVersion() {
        return readString(LAST_GUIDE_DETAIL_VERSION, "");
    }

    public void setLastGuideVersion(String lastGuideInfo) {
        saveData(LAST_GUIDE_DETAIL_VERSION, lastGuideInfo);
    }

    /**
     * 我和我的宝贝信息版本号
     */
    public String getLastServiceVersion() {
        return readString(LAST_SERVICE_VERSION, "");
    }

    public void setLastServiceVersion(String lastService) {
        saveData(LAST_SERVICE_VERSION, lastService);
    }

    /**
     * 栏目信息版本号
     */
    public String getLastContentVersion() {
        return readString(LAST_CONTENT_VERSION, "");
    }

    public void setLastContentVersion(String lastContent) {
        saveData(LAST_CONTENT_VERSION, lastContent);
    }

    /**
     * 萬紫日历版本号
     */
    public String getLastCalendarVersion() {
        return readString(LAST_CALENDAR_VERSION, "");
    }

    public void setLastCalendarVersion(String lastCalendar) {
        saveData(LAST_CALENDAR_VERSION, lastCalendar);
    }

    /**
     * 订单信息版本号
     */
    public String getLastOrderVersion() {
        return readString(LAST_ORDER_VERSION, "");
    }

    public void setLastOrderVersion(String lastOrder) {
        saveData(LAST_ORDER_VERSION, lastOrder);
    }

    /**
     * 用户留言信息版本号
     */
    public String getLastRemarkVersion() {
        return readString(LAST_REMARK_VERSION, "");
    }

    public void setLastRemarkVersion(String remarkCache) {
        saveData(LAST_REMARK_VERSION, remarkCache);
    }
    
    //*******************************************************返回缓存数据****************************************************************//
    /**
     * 用户信息返回数据
     */
    public String getUserInfoCache() {
        // Response bodies are cached as raw strings with an empty default, so an empty result
        // means there is no cached copy.
        return readString(USER_INFO_HTTP_DATA, "");
    }

    public void setUserInfoCache(String userInfoCache) {
        saveData(USER_INFO_HTTP_DATA, userInfoCache);
    }
    
    /**
     * 萬紫通行证信息返回数据
     */
    public String getFendatroPassportCache() {
        // clearVersionCache does not reset this; of the two clear methods only clearLoginInfo sets
        // it to null.
        return readString(FENDATRO_PASSPORT_HTTP_DATA, "");
    }

    public void setFendatroPassportCache(String fendatroPassportCache) {
        saveData(FENDATRO_PASSPORT_HTTP_DATA, fendatroPassportCache);
    }
    
    /**
     * 管家信息返回数据
     */
    public String getGuideDetailCache() {
        return readString(GUIDE_DETAIL_HTTP_DATA, "");
    }

    public void setGuideDetailCache(String guideDetailCache) {
        saveData(GUIDE_DETAIL_HTTP_DATA, guideDetailCache);
    }
    
    /**
     * 宝贝服务信息返回数据
     */
    public String getServiceCache() {
        return readString(SERVICE_HTTP_DATA, "");
    }

    public void setServiceCache(String serviceCache) {
        saveData(SERVICE_HTTP_DATA, serviceCache);
    }
    
    /**
     * 栏目信息返回数据
     */
    public String getContentCache() {
        return readString(CONTENT_HTTP_DATA, "");
    }

    public void setContentCache(String contentCache) {
        saveData(CONTENT_HTTP_DATA, contentCache);
    }
    
    /**
     * 萬紫日历信息返回数据
     */
    public String getCalendarCache() {
        return readString(CALENDAR_HTTP_DATA, "");
    }

    public void setCalendarCache(String calendarCache) {
        saveData(CALENDAR_HTTP_DATA, calendarCache);
    }
    
    /**
     * 退款账户信息返回数据
     */
    public String getContentRefundCache() {
        // Neither clearLoginInfo nor clearVersionCache resets this cache.
        return readString(CONTENT_REFUND_HTTP_DATA, "");
    }

    public void setContentRefundCache(String contentRefundCache) {
        saveData(CONTENT_REFUND_HTTP_DATA, contentRefundCache);
    }

    /**
     * 通过用户id获取关联键
     * 
     * @param keyName
     * @param userId
     * @return
     */
    protected String getKeyWithUser(String keyName, String userId) {
        // Builds a per-user key by joining with an underscore: keyName USER_NAME and userId 42
        // give USER_NAME_42. A null userId is concatenated as the text null.
        return keyName + "_" + userId;
    }

    /**
     * 收到消息开关
     */
    private final static String NOTICE_REV_MSG_ENABLE = "notice_rev_msg_enable";

    /**
     * 显示通知栏内容开关
     */
    private final static String NOTICE_SHOW_NOTICE_DETAIL = "notice_show_notice_detail";

    /**
     * 提示声音开关
     */
    private final static String NOTICE_PLAY_SOUND = "notice_play_sound";

    /**
     * 震动提示开关
     */
    private final static String NOTICE_PLAY_SHAKE = "notice_play_shake";

    /**
     * 是否接收通知
     */
    public void setRevMsgEnable(boolean enable) {
        saveData(NOTICE_REV_MSG_ENABLE, enable);
    }

    /**
     * All four notification switches default to true, so each alert stays on until it is turned
     * off.
     */
    public boolean isRevMsgEnable() {
        return readBoolean(NOTICE_REV_MSG_ENABLE, true);
    }

    /**
     * 是否在通知栏显示详情
     */
    public void setShowNoticeDetail(boolean enable) {
        saveData(NOTICE_SHOW_NOTICE_DETAIL, enable);
    }

    public boolean isShowNoticeDetail() {
        return readBoolean(NOTICE_SHOW_NOTICE_DETAIL, true);
    }

    /**
     * 收到消息的声音提示
     */
    public void setPlaySound(boolean enable) {
        saveData(NOTICE_PLAY_SOUND, enable);
    }

    public boolean isPlaySound() {
        return readBoolean(NOTICE_PLAY_SOUND, true);
    }

    /**
     * 收到消息的震动提示
     */
    public void setPlayShake(boolean enable) {
        saveData(NOTICE_PLAY_SHAKE, enable);
    }

    public boolean isPlayShake() {
        return readBoolean(NOTICE_PLAY_SHAKE, true);
    }
}
