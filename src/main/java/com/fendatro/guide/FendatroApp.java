/*
 * Application object for the guide app. It sets up SDKs only in the main process, keeps
 * process-wide static caches of the signed-in guide's data, and passes album, comment and
 * new-order events to listener lists that other screens add themselves to. The guide detail is the
 * only cache backed by shared preferences; the other beans live in memory and are lost when the
 * process dies. Logout goes through clearLoginCache, which startLoginScreen calls before it shows
 * the login page. A main-thread crash restarts the app through StartActivity and then kills the
 * process.
 */
package com.fendatro.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ServiceContentListBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.price.ServicePriceBean;
import com.fendatro.guide.application.IListener.IAlbumEvent;
import com.fendatro.guide.application.IListener.ICommentEvent;
import com.fendatro.guide.application.IListener.OnNewOrderListener;
import com.fendatro.guide.application.IListener.FendatroP2PListener;
import com.fendatro.guide.application.StartActivity;
import com.fendatro.guide.application.calendar.CalendarDataManager;
import com.fendatro.guide.application.login.LoginHomeActivity;
import com.fendatro.guide.application.message.notepad.DB_Notepad;
import com.fendatro.guide.wxapi.WechatManager;

import java.util.ArrayList;
import java.util.List;

public class FendatroApp extends FendatroBaseApp {

    /**
     * These listener lists are public and mutable. Screens register and unregister by changing the
     * lists directly, and the notify methods below walk them on whatever thread calls them.
     */
    public static List<IAlbumEvent> albumEvents = new ArrayList<IAlbumEvent>();
    public static List<ICommentEvent> commentEvents = new ArrayList<ICommentEvent>();
    public static List<OnNewOrderListener> newOrderEvents = new ArrayList<OnNewOrderListener>();

    /**
     * In-memory caches of the logged-in guide's data. clearLoginCache resets the user detail,
     * album list and service detail, but leaves the self-introduction and price beans as they are.
     */
    private static GuideDetailBean userDetailBean = null;
    private static ServiceDetailBean serviceDetailBean = null;
    private static ServiceContentListBean selfIntroductionListBean;
    private static GuideAlbumListBean userAlbumListBean = null;
    private static ServicePriceBean servicePriceBean = null;
    private DB_Notepad db_Notepad = null;
    private boolean is360SdkEnable = false;

    /**
     * unique comes from FendatroBaseApp, and the cast assumes it holds this subclass.
     */
    public static FendatroApp getInstance() {
        return (FendatroApp) unique;
    }

    @Override
    public void onCreate() {
        SysUtil.setApplication(this);
        SysUtil.setShareChannelDomain(3);
        // The TCMS service process returns before super.onCreate, so neither the base
        // initialization nor the SDK setup below runs there.
        if (SysUtil.isTCMSServiceProcess(this)) {
            return;
        }
        String processName = SysUtil.getCurProcessName(this);
        if (processName != null && processName.indexOf(":") != -1) {
            // 进程名中含有":"的是辅助进程，不做业务初始化
            return;
        }

        super.onCreate();
        // The result callbacks take no action, so startup continues whatever the SDK init outcome
        // is.
        AlbcManager.getInstance().initAlibabaSDK(unique, new InitResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

        // run() is called directly, so the WeChat manager singleton is created right here on the
        // calling thread, not on a background thread.
        new Runnable() {
            @Override
            public void run() {
                WechatManager.getInstance();
            }
        }.run();
    }

    /**
     * 获取记事本数据库实例.
     */
    public synchronized DB_Notepad getDB_Notepad() {
        // The method is synchronized so that concurrent first calls share one notepad database
        // instead of each creating its own.
        if (null == db_Notepad) {
            db_Notepad = new DB_Notepad(this);
        }
        return db_Notepad;
    }

    public void onAlbumFaceSet() {
        // Each registered album listener is called in list order, synchronously, on the caller's
        // thread.
        for (int i = 0; i < albumEvents.size(); i++) {
            albumEvents.get(i).onAlbumFaceSet();
        }
    }

    public void onPhotoDel(String al_id, String pt_id) {
        for (int i = 0; i < albumEvents.size(); i++) {
            albumEvents.get(i).onPhotoDel(al_id, pt_id);
        }
    }

    public void onNewOrder() {
        // There is no check for duplicates, so a listener added twice is notified twice.
        for (int i = 0; i < newOrderEvents.size(); i++) {
            newOrderEvents.get(i).onNewOrder();
        }
    }

    public void onComment() {
        for (int i = 0; i < commentEvents.size(); i++) {
            commentEvents.get(i).onComment();
        }
    }

    @Override
    public void clearLoginCache() {
        // The base login state is cleared first. Then the calendar data manager drops its data, so
        // the next account does not start with the previous user's calendar.
        super.clearLoginCache();
        userDetailBean = null;
        userAlbumListBean = null;
        serviceDetailBean = null;
        CalendarDataManager.getInstance().clearDatas();
    }

    @Override
    public void startLoginScreen() {
        clearLoginCache();

        //启动LoginHomeActivity，并关闭其余页面
        Intent intent = new Intent(this, LoginHomeActivity.class);
        // NEW_TASK is needed because this starts an activity from the Application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The Handler binds to the calling thread's Looper, so this method must run on a thread
        // that has one. After 300 ms, ScreenManager pops every screen except the top one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().popAllAndKeepTop();
            }
        }, 300);
    }

    @Override
    public void gotoLoginScreen(Context context) {
        // The given context is ignored; the login screen is always started from the Application
        // context.
        startLoginScreen();
    }

    public static GuideDetailBean getUserDetailBean() {
        // A logged-out caller gets null, even if a bean is still held in memory.
        if (!isLogin()) {
            return null;
        }
        // After a process restart, the bean is restored lazily from the JSON cached in shared
        // preferences. If parsing yields null, the next call tries again.
        if (null == userDetailBean) {
            String guideDetailJson = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance())
                    .getGuideDetailCache();
            userDetailBean = GuideDetailBean.fromString(guideDetailJson);
        }

        return userDetailBean;
    }

    public static void setUserDetailBean(GuideDetailBean guideDetailBean) {
        userDetailBean = guideDetailBean;
        String guideDetailJson = "";
        // A non-null bean is saved in its toString() form, which getUserDetailBean later reads
        // back with GuideDetailBean.fromString. Passing null clears the stored copy as well as the
        // in-memory one.
        if (null != userDetailBean) {
            guideDetailJson = userDetailBean.toString();
            new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setGuideDetailCache
                    (guideDetailJson);
        } else {
            new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).setGuideDetailCache
                    (null);
        }
    }

    public static GuideAlbumListBean getUserAlbumListBean() {
        return userAlbumListBean;
    }

    public static void setUserAlbumListBean(GuideAlbumListBean userAlbumListBean) {
        FendatroApp.userAlbumListBean = userAlbumListBean;
    }

    public static ServiceDetailBean getServiceDetailBean() {
        return serviceDetailBean;
    }

    public static void setServiceDetailBean(ServiceDetailBean serviceDetailBean) {
        FendatroApp.serviceDetailBean = serviceDetailBean;
    }

    public static ServiceContentListBean getSelfIntroductionListBean() {
        return selfIntroductionListBean;
    }

    public static void setSelfIntroductionListBean(ServiceContentListBean selfIntroductionListBean) {
        FendatroApp.selfIntroductionListBean = selfIntroductionListBean;
    }

    public static ServicePriceBean getServicePriceBean() {
        return servicePriceBean;
    }

    public static void setServicePriceBean(ServicePriceBean servicePriceBean) {
        FendatroApp.servicePriceBean = servicePriceBean;
    }

    @Override
    public void OnMainThreadCrash() {
        // Starts StartActivity in a new task with the restart-after-crash extra, then kills this
        // process.
        Intent intent = new Intent(unique, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("StartActivity.INTENT_KEY_RESTART_AFTER_COLLAPSE", true);
        unique.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected RequestParams requestPostErrParmas(String content) {
        // Builds the crash report fields: user id, device id, build fingerprint, API level and app
        // version, plus a fixed title and reason, with the crash text as desc. The params are also
        // logged before they are returned.
        RequestParams params = new RequestParams();
        params.put("user", FendatroBaseApp.getUserLoginId()); // User ID
        params.put("devid", FendatroBaseApp.getDeviceId_2()); // Device ID
        params.put("devname", Build.FINGERPRINT);          // Device Name
        params.put("app", android.os.Build.VERSION.SDK_INT); // Android API Level
        params.put("version", getVersionName()); // App Version
        params.put("title", "安卓-err");         // Title
        params.put("reason", "Guide");           // Reason
        params.put("desc", content); // Description
        L.i("FendatroParams", "奔溃信息params：" + params.toString());
        return params;
    }

    @Override
    protected void addP2PListener() {
        // Removing the listener first keeps the singleton P2P listener from being registered twice
        // when this method runs more than once.
        ConversationHelper.getConversationService().removeP2PPushListener(
                FendatroP2PListener.getInstance());
        ConversationHelper.getConversationService().addP2PPushListener(
                FendatroP2PListener.getInstance());
    }

    public boolean is360SdkEnable() {
        return is360SdkEnable;
    }

    /**
     * This flag is held only in memory, so it starts as false on every process start.
     */
    public void setIs360SdkEnable(boolean is360SdkEnable) {
        this.is360SdkEnable = is360SdkEnable;
    }
}
