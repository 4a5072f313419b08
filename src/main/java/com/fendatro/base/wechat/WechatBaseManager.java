/*
 * Abstract holder for the WeChat SDK IWXAPI object; subclasses supply the app id and secret and
 * store themselves in mInstance. Each entry point creates the api object lazily with the
 * application context if it does not exist yet. Login and the three share methods first check the
 * network, the installed WeChat app and its API support, and show a toast if a check fails. A
 * share message is then built as a webpage whose URL comes from a template filled with the id,
 * with title and description chosen by scene and a 120x120 thumbnail, and sent. Responses come
 * back through WXBaseEntryActivity.
 */
package com.fendatro.base.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnotra.util.L;
import com.dalnotra.util.NetUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

/**
 * WeChat operation manager.
 */
public abstract class WechatBaseManager {
    /**
     * Each %s is replaced by the id passed to the matching share method. A null id is formatted as
     * the text "null".
     */
    private static final String 
        URL_GUIDE_HOME      = "http://www.tourguide.example/mobile/detail/index.php?g=%s";
    private static final String 
        URL_GUIDE_RECOMMEND = "http://www.tourguide.example/mobile/point/index.php?id=%s";
    private static final String 
        URL_GUIDE_STORY = "http://www.tourguide.example/mobile/story/index.php?id=%s";

    /**
     * Stays null until a subclass assigns it, so getInstance can return null.
     */
    protected static WechatBaseManager mInstance;
    // WeChat api.
    protected IWXAPI api;

    public static WechatBaseManager getInstance() {
        return mInstance;
    }

    public abstract String getAppId();
    public abstract String getAppSecret();

    /**
     * Registers with the application-wide context instead of an activity context.
     */
    public void registerApp() {
        registerApp(FendatroBaseApp.getInstance());
    }

    public void registerApp(Context context) {
        // An existing api object is reused, but registerApp is still called on every call.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, getAppId(), false);
        }
        api.registerApp(getAppId());
    }

    public void unregisterApp() {
        if (api != null) {
            api.unregisterApp();
        }
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(FendatroBaseApp.getInstance(), getAppId(), false);
        }
        api.handleIntent(intent, handler);
    }

    /**
     * The network is checked first. Installation and API support are only checked when the device
     * is online, and each failing case shows its own toast before returning false.
     */
    public boolean isInstalledAndSupported() {
        boolean isAvalable = false;
        if (!NetUtil.isNetworkAvailable(FendatroBaseApp.getInstance())) {
            FendatroBaseApp.showToast("当前网络不可用");
        } else {
            // The && stops after isInstalled fails, so isSupported is not queried in that case.
            isAvalable = isInstalled() && isSupported();
            if (!isAvalable) {
                FendatroBaseApp.showToast("您的手机未安装微信或当前微信版本不可用");
            }
        }

        return isAvalable;
    }

    public boolean isInstalled() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(FendatroBaseApp.getInstance(), getAppId(), false);
        }
        return api.isWXAppInstalled();
    }

    public boolean isSupported() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(FendatroBaseApp.getInstance(), getAppId(), false);
        }
        return api.isWXAppSupportAPI();
    }

    /**
     * Send WeChat authorization.
     */
    public void sendAuth() {
        // Fixed default state and transaction values for callers that do not need their own.
        sendAuth("state", "app_auth_login");
    }

    /**
     * Send WeChat authorization.
     * 
     * @param state option params
     * @param transaction option params
     */
    public void sendAuth(String state, String transaction) {
        if (isInstalledAndSupported()) {
            if (api == null) {
                api = WXAPIFactory.createWXAPI(FendatroBaseApp.getInstance(), getAppId(), false);
            }

            SendAuth.Req req = new SendAuth.Req();
            // The app id is sent as the openId of the request.
            req.openId = getAppId();
            // The scope snsapi_userinfo asks for access to the user's profile; the resulting code
            // arrives later in WXBaseEntryActivity.onResp.
            req.scope = "snsapi_userinfo";
            req.state = state;
            req.transaction = transaction;

            api.sendReq(req);
        }
    }

    /**
     * Share the webpage to WeChat
     * 
     * @param context  context used to load the default thumbnail
     * @param isToPerson isToPerson : false：WeChat circle of friends ;true:WeChat friends
     * @param guideId guide page id.
     *            
     */
    public void shareGuidePage(Context context, boolean isToPerson, String guideId, WechatShareEntity shareEntity)
    {
        if (isInstalledAndSupported()) {
            String url = String.format(URL_GUIDE_HOME, guideId);
            if (url.isEmpty()) {
                L.e("Can not share the null url to wechat.");
                return;
            }

            String title = shareEntity.getTitle();
            String description = shareEntity.getDescription();
            Bitmap thumb = shareEntity.getHeader();

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // The guide app and the other apps word the message differently; the other apps add a
            // sender name for chat shares.
            if (FendatroBaseApp.getInstance().isGuideApp()) {
                if (isToPerson) {
                    msg.title = title;
                    msg.description = description;
                } else {
                    msg.title = description;
                    msg.description = "";
                }
            } else {
                if (isToPerson) {
                    // When no user info is stored, a fixed sender name takes the place of the
                    // user's name in the title.
                    if (FendatroBaseApp.getUserInfoBean() == null) {
                        msg.title = String.format("旅行助手向您推荐向导%s", title);
                    } else {
                        msg.title = String.format("%s向您推荐向导%s", FendatroBaseApp.getUserInfoBean().getUser_name(), title);
                    }
                    msg.description = description;
                } else {
                    // Timeline shares show only the title, so title and description are joined
                    // into it: title "Lake" and description "Tour" give "Lake:Tour".
                    msg.title = title + ":" + description;
                    msg.description = "";
                }
            }

            // If the entity has no header image, the bundled tourist icon is used, so there is
            // always a thumbnail.
            if (thumb == null) {
                thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fendatro_tourist);
            }
            // The image is scaled to 120x120 with filtering before it is encoded into thumbData.
            msg.thumbData = WechatUtil.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 120, 120, true), true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "webpage" followed by the current time in milliseconds, which
            // tags the request.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // true sends to a single chat and false to the timeline, matching the flag from
            // FendatroShareDialog.
            req.scene = isToPerson ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(req);
        }
    }

    public void sendShareRecommend(Context context, boolean isToPerson, WechatShareEntity shareEntity, String recommendId)
    {
        if (isInstalledAndSupported()) {
            String url = String.format(URL_GUIDE_RECOMMEND, recommendId);
            String title = shareEntity.getTitle();
            String description = shareEntity.getDescription();
            Bitmap thumb = shareEntity.getHeader();

            if (url.isEmpty()) {
                L.e("Can not share the null url to wechat.");
                return;
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (isToPerson) {
                msg.title = title;
                msg.description = description;
            } else {
                // For the timeline, the description is used as the only visible title.
                msg.title = description;
                msg.description = "";
            }

            if (thumb == null) {
                thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fendatro_tourist);
            }
            msg.thumbData = WechatUtil.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 120, 120, true), true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = isToPerson ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(req);
        }
    }

    public void sendShareStory(Context context, boolean isToPerson, WechatShareEntity shareEntity, String storyId)
    {
        if (isInstalledAndSupported()) {

            String url = String.format(URL_GUIDE_STORY, storyId);
            String title = shareEntity.getTitle();
            String description = shareEntity.getDescription();
            Bitmap thumb = shareEntity.getHeader();

            if (url.isEmpty()) {
                L.e("Can not share the null url to wechat.");
                return;
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (isToPerson) {
                msg.title = title;
                msg.description = description;
            } else {
                // Unlike the other share methods, stories keep the title for timeline shares and
                // drop the description.
                msg.title = title;
                msg.description = "";
            }

            if (thumb == null) {
                thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fendatro_tourist);
            }
            msg.thumbData = WechatUtil.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 120, 120, true), true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = isToPerson ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(req);
        }

    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond timestamp with no prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
