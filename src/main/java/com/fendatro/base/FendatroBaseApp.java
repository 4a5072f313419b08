/*
 * Serves as the application base that keeps process-wide state: the shared instance returned by
 * getInstance, lazily built helpers (HTTP client, Gson, MD5, databases, preferences, sounds) and
 * the signed-in user's data. The login, user info and passport beans sit in static fields backed
 * by preferences. Setters write both memory and preferences, and getters read preferences only
 * while the field is null, so the values survive a process restart. onCreate selects the server
 * from the saved setting, starts the messaging SDK and calls the subclass hook addP2PListener. It
 * then hands sound loading, bitmap setup, analytics flags and services to a background thread.
 * Subclasses supply the P2P listener and the login screen navigation.
 */
package com.fendatro.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;

import com.dalnotra.app.FinalApplication;
import com.dalnotra.global.AbAppData;
import com.dalnotra.service.AppStatusService;
import com.dalnotra.service.LogService;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.MD5;
import com.dalnotra.util.T;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UpdateConfig;
import com.fendatro.base.bean.ContentColumnBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.bean.FendatroPassportBean;
import com.fendatro.base.common.RefundManager;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.db.area.DB_Area;
import com.fendatro.base.db.message.DB_User;
import com.fendatro.base.db.message.Table_UserRelation;
import com.fendatro.base.db.notice.DB_Notice;
import com.fendatro.base.event.EventLogin;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.notification.FendatroNotificationHelper;
import com.fendatro.base.order.db.DB_Order;
import com.fendatro.base.utils.MD5Utils;
import com.fendatro.base.wechat.WechatInfoBean;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 万子应用Application基类
 */
public abstract class FendatroBaseApp extends FinalApplication {

    /**
     * Shared by the whole process and built on demand by getAsyncHttpClient. The startup thread in
     * onCreate cancels and drops any existing client, so the next getAsyncHttpClient call builds a
     * fresh one.
     */
    private static AsyncHttpClient client = null;
    private static Gson mGson = null;
    /**
     * Each database helper below is built on first use by a synchronized getter, so two threads
     * asking at the same moment receive the same instance.
     */
    private DB_Area db_Area = null;
    private DB_User db_User = null;
    private Table_UserRelation table_userRelation = null;
    private DB_Order db_Order = null;
    private DB_Notice db_Notice = null;
    private MD5 md5 = null;
    /**
     * A single preferences object handed out by getFendatroSharef; many other methods here create
     * a new FendatroBaseSharedPreference on each call instead.
     */
    private static FendatroBaseSharedPreference fendatroBaseSharedPreference = null;

    // 用户登陆的信息
    private static UserLoginBean userLoginBean;
    // 用户信息
    private static UserInfoBean userInfoBean;
    // 万子通行证信息
    private static FendatroPassportBean fendatroPassportBean;
    // 消费说明
    private static ContentColumnBean costExplainDetailBean;
    // 退款说明
    private static ContentColumnBean refundContentDetailBean;

    private WechatInfoBean wechatInfoBean;
    private static boolean isAppOnBackground = false;
    /**
     * -1 means not read yet. getFendatroDeviceType replaces it on its first call with the
     * meta-data value, or with 0.
     */
    private static int fendatroDeviceType = -1;
    public static int lastAppVersionCode = 0;

    private FendatroNotificationHelper noticeHelper;

    private MediaPlayer mMediaPlayer;//新消息提示音效
    /**
     * Assigned only in debug builds, by the startup thread; it stays null otherwise, and watch
     * then does nothing.
     */
    private RefWatcher refWatcher;

    public static FendatroBaseApp getInstance() {
        // Casts the shared application object held in unique; this is usable once onCreate has
        // assigned it.
        return (FendatroBaseApp) unique;
    }

    /**
     * Attaches the saved user id and the device id to crash reports under USER_ID and
     * SER_DEVICE_ID. If no device id is stored yet, getDeviceId_2 computes and saves one during
     * the report.
     */
    @Override
    protected Map<String, String> requestCrashUserData() {
        Map<String, String> crashData = new HashMap<>();
        String userId = new FendatroBaseSharedPreference(unique).getUserId();
        crashData.put("USER_ID", userId);
        crashData.put("SER_DEVICE_ID", FendatroBaseApp.getDeviceId_2());
        return crashData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // unique must be set before the calls below, since resetFendatroUrlService and the other
        // static helpers read it through getInstance.
        unique = this;
        resetFendatroUrlService();
        WXSDKHelper.getInstance().initSDK(unique);
        addP2PListener();

        // Work that the first screen does not need runs off the main thread: sound loading, bitmap
        // setup, analytics debug flags and the status service. In debug builds it also starts the
        // log service and installs the leak watcher.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    client.cancelAllRequests(true);
                    client = null;
                }
                initMedia();
                BitmapHelper.init(unique);
                MobclickAgent.setDebugMode(AbAppData.DEBUG);
                UpdateConfig.setDebug(AbAppData.DEBUG);
                startService(new Intent(unique, AppStatusService.class));
                if (AbAppData.DEBUG)
                    startService(new Intent(unique, LogService.class));
                if (AbAppData.DEBUG)
                    refWatcher = LeakCanary.install(unique);
            }
        }).start();

        try {
            // Class.forName initializes AsyncTask here on the main thread during startup; any
            // failure is swallowed.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install loads the secondary dex files. It has to run in attachBaseContext,
        // before any class outside the main dex is touched.
        MultiDex.install(base);
    }

    /**
     * 监控内存泄露VM<br/>
     * 关闭某个Activity的时候，调用WanziBaseApp.watch(this)，可以检测是否内存泄露
     *
     * @param watchedReference
     */
    public static void watch(Object watchedReference) {
        // This does nothing while refWatcher is null, that is, outside debug builds or before the
        // startup thread has installed the watcher.
        if (getInstance().refWatcher != null) {
            getInstance().refWatcher.watch(watchedReference);
        }
    }

    public static AsyncHttpClient getAsyncHttpClient() {
        // Built on the first call with a timeout of 30 * 1000 = 30000 ms; later calls return the
        // same client until onCreate's thread clears it.
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(30 * 1000);
        }
        return client;
    }

    public synchronized MD5 getMD5() {
        if (md5 == null) {
            md5 = new MD5();
        }
        return md5;
    }

    public synchronized Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    public synchronized DB_Area getDB_Area() {
        if (db_Area == null) {
            db_Area = new DB_Area(this);
        }
        return db_Area;
    }

    public synchronized DB_User getDB_User() {
        if (db_User == null) {
            db_User = new DB_User(this);
        }
        return db_User;
    }

    public synchronized Table_UserRelation getTable_UserRelation() {
        if (table_userRelation == null) {
            table_userRelation = new Table_UserRelation(this);
        }
        return table_userRelation;
    }

    public synchronized DB_Order getDb_Order() {
        if (db_Order == null) {
            db_Order = new DB_Order(this);
        }
        return db_Order;
    }

    public static FendatroBaseSharedPreference getFendatroSharef() {
        // Built from unique, so this must not be called before onCreate has set the instance.
        if (fendatroBaseSharedPreference == null) {
            fendatroBaseSharedPreference = new FendatroBaseSharedPreference(unique);
        }
        return fendatroBaseSharedPreference;
    }

    public synchronized DB_Notice getDb_Notice() {
        if (db_Notice == null) {
            db_Notice = new DB_Notice(this);
        }
        return db_Notice;
    }

    public WechatInfoBean getWechatInfoBean() {
        return wechatInfoBean;
    }

    public void setWechatInfoBean(WechatInfoBean wechatInfoBean) {
        this.wechatInfoBean = wechatInfoBean;
    }

    protected abstract void addP2PListener();

    /**
     * 重置万子服务器URL地址
     */
    public static void resetFendatroUrlService() {
        // Reads the saved server choice and passes it to FendatroBaseUrl. onCreate calls this
        // first, so URLs follow the selected server from startup.
        int service = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance())
                .getServiceSelected();
        resetFendatroUrlService(service);
    }

    public static void resetFendatroUrlService(int service) {
        FendatroBaseUrl.setFendatroService(service);
    }

    /**
     * 设置登录返回信息
     *
     * @param loginBean 登录返回信息
     */
    public static void setUserLoginBean(UserLoginBean loginBean) {
        // Stores the bean in memory and in preferences. A null bean saves empty strings for the
        // user id and token, so isLogin afterwards reports logged out.
        userLoginBean = loginBean;
        FendatroBaseSharedPreference preference = new FendatroBaseSharedPreference(
                FendatroBaseApp.getInstance());
        preference.setUserLoginBean(loginBean);
        preference.setUserId(userLoginBean == null ? "" : userLoginBean.getUser_id());
        preference.setUserToken(userLoginBean == null ? "" : userLoginBean.getToken());
    }

    /**
     * 获取登录返回信息
     */
    public static UserLoginBean getUserLoginBean() {
        // Falls back to preferences only while the field is null. After clearLoginCache nulls the
        // field, the next call reads whatever clearLoginInfo left behind.
        if (userLoginBean == null) {
            userLoginBean = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).readUserLoginBean();
        }
        return userLoginBean;
    }

    /**
     * 获取用户ID
     *
     * @return UserId
     */
    public static String getUserLoginId() {
        UserLoginBean bean = getUserLoginBean();
        // getUserLoginBean has just filled the field, so bean and userLoginBean are the same
        // object here. Returns null when no login is stored.
        return bean != null ? userLoginBean.getUser_id() : null;
    }

    /**
     * 获取用户Token
     *
     * @return Token
     */
    public static String getUserToken() {
        UserLoginBean bean = getUserLoginBean();
        return bean != null ? userLoginBean.getToken() : null;
    }

    public static void setUserPwd(String pwd) {
        getFendatroSharef().setUserPwd(pwd);
    }

    public static String getUserPwd() {
        return getFendatroSharef().getUserPwd();
    }

    public static void setUserMD5Pwd(String MD5Pwd) {
        getFendatroSharef().setUserMd5Pwd(MD5Pwd);
    }

    public static String getUserMD5Pwd() {
        return getFendatroSharef().getUserMd5Pwd();
    }

    public static void setLoginType(int loginType) {
        getFendatroSharef().setLoginType(loginType);
    }

    public static int getLoginType() {
        return getFendatroSharef().getLoginType();
    }

    /**
     * 验证UserLoginBean的主要属性是否存在
     *
     * @param userLoginBean 用户登录信息
     * @return True 正常，False 无效数据
     */
    public static boolean isAccountValiable(UserLoginBean userLoginBean) {
        // A bean counts as valid only if it is non-null and both its user id and token are
        // non-empty. For example, id "42" with an empty token returns false. isLogin applies the
        // same test to the current bean.
        if (userLoginBean == null || AbStrUtil.isEmpty(userLoginBean.getUser_id()) || AbStrUtil.isEmpty(userLoginBean.getToken())) {
            return false;
        }
        return true;
    }

    public static UserInfoBean getUserInfoBean() {
        // While logged out this returns null even if a cached string exists, so old user info is
        // not handed out after logout.
        if (!isLogin()) {
            return null;
        }
        if (userInfoBean == null) {
            String userInfoCache = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).getUserInfoCache();
            // Parses the cached string with UserInfoBean.fromString and keeps the result, so later
            // calls skip preferences.
            userInfoBean = UserInfoBean.fromString(userInfoCache);
        }
        return userInfoBean;
    }

    public static void setUserInfoBean(UserInfoBean userInfoBean) {
        FendatroBaseApp.userInfoBean = userInfoBean;
        // A null bean writes null to the cache. After a restart, getUserInfoBean then passes that
        // value to fromString.
        if (userInfoBean != null) {
            String userInfoString = userInfoBean.toString();
            new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setUserInfoCache(userInfoString);
        } else {
            new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setUserInfoCache(null);
        }
    }

    public static String getUserName() {
        UserInfoBean userInfoBean = getUserInfoBean();
        // Returns "" when logged out or when no info is loaded; stringNotNull keeps a null name
        // from reaching callers.
        return userInfoBean == null ? "" : AbStrUtil.stringNotNull(userInfoBean.getUser_name());
    }

    /**
     * 获得用户头像
     *
     * @return 头像地址
     */
    public static String getUserAvatar() {
        UserInfoBean userInfoBean = getUserInfoBean();
        return userInfoBean == null ? "" : AbStrUtil.stringNotNull(userInfoBean.getUser_avatar());
    }

    public static FendatroPassportBean getFendatroPassportBean() {
        // Same pattern as getUserInfoBean: null while logged out, otherwise loaded once from the
        // passport cache and kept in memory.
        if (!isLogin()) {
            return null;
        }
        if (fendatroPassportBean == null) {
            String fendatroPassportCache = new FendatroBaseSharedPreference(
                    FendatroBaseApp.getInstance()).getFendatroPassportCache();
            fendatroPassportBean = FendatroPassportBean.fromString(fendatroPassportCache);
        }
        return fendatroPassportBean;
    }

    public static void setFendatroPassportBean(FendatroPassportBean fendatroPassportBean) {
        FendatroBaseApp.fendatroPassportBean = fendatroPassportBean;
        if (fendatroPassportBean != null) {
            String fendatroPassportString = fendatroPassportBean.toString();
            new FendatroBaseSharedPreference(FendatroBaseApp.getInstance())
                    .setFendatroPassportCache(fendatroPassportString);
        } else {
            new FendatroBaseSharedPreference(FendatroBaseApp.getInstance())
                    .setFendatroPassportCache(null);
        }
    }

    /**
     * 获取退款说明数据
     *
     * @return 退款说明数据
     */
    public static ContentColumnBean getContentRefundBean() {
        // RefundManager.initRefundMap is called right after the field is assigned, both here on
        // the first load and in setContentRefundBean when the bean is non-null.
        if (refundContentDetailBean == null) {
            String jsonRefundContentDetail = new FendatroBaseSharedPreference(
                    FendatroBaseApp.getInstance()).getContentRefundCache();
            refundContentDetailBean = ContentColumnBean
                    .fromString(jsonRefundContentDetail);
            RefundManager.initRefundMap();
        }
        return refundContentDetailBean;
    }

    /**
     * 设置退款说明数据
     *
     * @param refundContentBean 退款说明数据
     */
    public static void setContentRefundBean(
            ContentColumnBean refundContentBean) {
        refundContentDetailBean = refundContentBean;
        if (refundContentBean != null) {
            String refundContentBeanJson = refundContentBean.toString();
            new FendatroBaseSharedPreference(FendatroBaseApp.getInstance())
                    .setContentRefundCache(refundContentBeanJson);
            RefundManager.initRefundMap();
        } else {
            new FendatroBaseSharedPreference(FendatroBaseApp.getInstance())
                    .setContentRefundCache(null);
        }
    }

    /**
     * 视频讲解（费用说明）数据，只存在内存中
     */
    private static ContentColumnBean contentCostExplainBean;

    /**
     * Kept only in memory, unlike the refund bean. It is null after a process restart until
     * setContentCostExplainBean runs again.
     */
    public static ContentColumnBean getContentCostExplainBean() {
        return contentCostExplainBean;
    }

    public static void setContentCostExplainBean(ContentColumnBean costExplainBean) {
        contentCostExplainBean = costExplainBean;
    }

    /**
     * 判断是否登陆了
     *
     * @return true 已登录，false 未登录
     */
    public static boolean isLogin() {
        // Goes through getUserLoginBean first, so a login saved in preferences is restored after
        // a restart before the field is read.
        getUserLoginBean();
        return !(userLoginBean == null ||
                AbStrUtil.isEmpty(userLoginBean.getUser_id()) ||
                AbStrUtil.isEmpty(userLoginBean.getToken()));
    }

    /**
     * 切换用户成功后调用
     */
    public static void login() {
        // Only posts EventLogin.LOGIN on the default EventBus; subscribers do the actual refresh.
        EventBus.getDefault().post(EventLogin.LOGIN);
    }

    /**
     * 用户退出后调用
     */
    public static void loginout() {
        EventBus.getDefault().post(EventLogin.LOGOUT);
    }

    /**
     * 退出登陆,清除缓存
     */
    public void clearLoginCache() {
        // The in-memory beans are nulled and preferences cleared before the logout event is
        // posted, so subscribers already see the logged-out state. The cost and refund beans are
        // left in place.
        userLoginBean = null;
        userInfoBean = null;
        fendatroPassportBean = null;
        new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).clearLoginInfo();
        WXSDKHelper.getInstance().loginOut();
        loginout();
    }

    public static void showToast(int strId) {
        // Resolves the resource id through getStringWithRes, then shows the toast with the
        // application context.
        T.show(unique, getStringWithRes(strId));
    }

    public static void showToast(String text) {
        T.show(unique, text);
    }

    public static void exitApp() {
        // Finishes every activity tracked by ScreenManager and reports the process end to the
        // analytics agent. It does not kill the process itself.
        ScreenManager.getInstance().finishAllActivity();
        MobclickAgent.onKillProcess(FendatroBaseApp.unique);
    }

    /**
     * 判断应用程序是否在前台显示
     *
     * @return
     */
    public static boolean isAppOnForeground() {
        boolean isOnForeground = false;
        // Looks for a running process whose name equals the package name and whose importance is
        // IMPORTANCE_FOREGROUND. Returns false if the system gives no list or no entry matches.
        ActivityManager activityManager = (ActivityManager) unique.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = unique.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return isOnForeground;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
                break;
            }
        }
        return isOnForeground;
    }

    /**
     * Returns the id saved in preferences. The first time, it builds one from the telephony device
     * id, the SIM serial and ANDROID_ID, hashes it with MD5 and saves it, so later calls get the
     * same value. Any exception, such as a denied phone permission, yields "" and nothing is
     * saved, so the next call tries again.
     */
    public static String getDeviceId_2() {
        String deviceId = "";
        try {
            deviceId = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance())
                    .getDeviceId();
            if (AbStrUtil.isEmpty(deviceId)) {
                TelephonyManager tm = (TelephonyManager) unique.getSystemService(Context.TELEPHONY_SERVICE);
                // Concatenating with "" turns a null result into the text "null", so hashCode can
                // still be called.
                String tmDevice = "" + tm.getDeviceId();
                String tmSerial = "" + tm.getSimSerialNumber();
                String androidId = ""
                        + Settings.Secure.getString(unique.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // The ANDROID_ID hash forms the high 64 bits of the UUID. The low 64 bits are the
                // device id hash shifted left by 32 and OR-ed with the serial hash.
                UUID deviceUuid = new UUID(androidId.hashCode(),
                        (long) tmDevice.hashCode() << 32 | tmSerial.hashCode());
                deviceId = MD5Utils.genMD5String(deviceUuid.toString());
                new FendatroBaseSharedPreference(FendatroBaseApp.getInstance())
                        .setDeviceId(deviceId);
                L.i("DeviceId:" + deviceId);
            }
        } catch (Exception e) {
            L.e("Get deviceId error.", e.toString());
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 新消息提示音接口
     *
     * @return
     */
    public synchronized MediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
            // Created once from the office sound. MediaPlayer.create returns null if the sound
            // cannot be prepared, and the next call then tries again.
            mMediaPlayer = MediaPlayer.create(this, R.raw.office);
        }
        return mMediaPlayer;
    }

    public FendatroNotificationHelper getNotificationHelper() {
        if (noticeHelper == null)
            noticeHelper = new FendatroNotificationHelper(this);
        return noticeHelper;
    }

    public static String getStringWithRes(int resourceId) {
        return unique.getString(resourceId);
    }

    /**
     * These hold the sound ids that SoundPool.load returns once initMedia has run; until then they
     * keep their initial values 0 and 1. play expects one of them.
     */
    public static int music_msg = 0;
    public static int music_water_bubbles = 1;
    private SoundPool sp = null;

    @SuppressWarnings("deprecation")
    private void initMedia() {
        // SoundPool.Builder exists from API 21; older devices use the deprecated constructor,
        // hence the warning suppression. Both paths allow 10 concurrent streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(10);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            sp = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             *第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             */
            sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        }

        // SoundPool.load is asynchronous, so a play issued before loading finishes produces no
        // sound.
        music_msg = sp.load(this, R.raw.office, 1);
        music_water_bubbles = sp.load(this, R.raw.water_bubbles, 1);
    }

    /**
     * 播放语音。
     *
     * @param music
     */
    public void play(int music) {
        // If the startup thread has not run initMedia yet, the pool is built here, which also
        // reassigns music_msg and music_water_bubbles.
        if (sp == null) {
            initMedia();
        }
        /**
         * 第一个参数：int soundID
         * 某个声音资源的音频ID（来自 SoundPool.load() ）
         * 第二个参数：左通道（左音量）
         * 第三个参数：右通道(右音量）
         * 第四个参数：int priority
         * 流的优先权(0表示最低优先级)
         * 第五个参数：int loop
         * 循环模式(0表示不循环，-1表示循环播放，其他正值表示重复循环的模式)
         * 第六个参数：播放速率(1.0是正常播放速率，最低是0.5(慢一倍)到2.0(快一倍))
         */
        sp.play(music, 1, 1, 0, 0, 1);
    }

    // 获取app是否在后台运行
    public static boolean isAppOnBackground() {
        return isAppOnBackground;
    }

    /**
     * 设置app是否在后台运行
     *
     * @param isAppOnBackground
     */
    public static void setAppOnBackground(boolean isAppOnBackground) {
        // Set from outside this class. isAppOnBackground returns this flag without querying the
        // process list, unlike isAppOnForeground.
        FendatroBaseApp.isAppOnBackground = isAppOnBackground;
    }

    public boolean isGuideApp() {
        // Both checks compare the package name, ignoring case, with a fixed name; any other
        // package id makes both return false.
        return getPackageName().equalsIgnoreCase("com.fendatro.guide");
    }

    public boolean isTouristApp() {
        return getPackageName().equalsIgnoreCase("com.fendatro.tourist");
    }

    public static int getFendatroDeviceType() {

        // The value is looked up only once. It is set to 0 before the lookup, so a missing key or
        // a NameNotFoundException leaves 0 and is not retried. A meta-data value that is not an
        // Integer makes the cast throw ClassCastException, which is not caught here.
        if (fendatroDeviceType == -1) {
            fendatroDeviceType = 0;
            try {
                ApplicationInfo appInfo = unique.getPackageManager()
                        .getApplicationInfo(unique.getPackageName(),
                                PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                if (bundle != null && bundle.get("fendatro_device_type") != null) {
                    fendatroDeviceType = (int) bundle.get("fendatro_device_type");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return fendatroDeviceType;
    }

    /***
     * 获取登录成功的帐号，包括 userLoginBean 是否可用，密码是否存在，登录类型一致。
     */
    public boolean isAccountValiable() {
        // Requires a valid login bean, a non-empty MD5 password, and either login type 1 or a
        // saved plain password. For example, type 1 with an MD5 password but no plain password
        // gives true, while type 0 with the same data gives false.
        return isAccountValiable(getUserLoginBean())
                && (getLoginType() == 1 || !AbStrUtil.isEmpty(getUserPwd()))
                && !AbStrUtil.isEmpty(getUserMD5Pwd());
    }

    public abstract void startLoginScreen();

    public abstract void gotoLoginScreen(Context context);
}
