/*
 * Builds the Intents for screens across the app as static factories, each bound to the application
 * instance from FendatroBaseApp as its Context. Where the guide and tourist apps each have their
 * own screen, isGuideApp picks one of two class names given as strings; other targets are named by
 * class. Extras go in under FendatroIntentKey keys or literal strings that the target must read
 * the same way, and the caller starts the returned Intent.
 */
package com.fendatro.base.contants;

import android.content.Intent;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.BaseMainActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.comment.StartCommentActivity;
import com.fendatro.base.common.FendatroWebActivity;
import com.fendatro.base.compass.FendatroNoticeDetailActivity;
import com.fendatro.base.message.bean.FendatroNoticeItem;
import com.fendatro.base.message.notice.FendatroMessageNoticeActivity;
import com.fendatro.base.tourist.UserHomepageActivity;

/**
 * 系统中通用的Intent
 */
public class FendatroIntent {

    public static Intent getMainActivityIntent(Class<? extends BaseMainActivity> cls, int chooseItem){
        Intent intent = new Intent(FendatroBaseApp.getInstance(), cls);
        // Starting an activity from the application Context needs FLAG_ACTIVITY_NEW_TASK.
        // SINGLE_TOP hands the intent to onNewIntent when that activity is already on top, instead
        // of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // chooseItem travels under the literal key "item_index", and the token-renewal flag is
        // always true here.
        intent.putExtra("item_index", chooseItem);
        intent.putExtra("INTENT_KEY_IS_NEED_RENEW_TOKEN", true);
        return intent;
    }

    /**
     * Only the tourist branch adds guide_id under INTENT_KEY_USER_ID; in the guide app the intent
     * carries no extras.
     */
    public static Intent getGuideHomePageActivityIntent(String guide_id){
        Intent intent = new Intent();
        // Naming the target by string needs no compile-time reference to it, so a misspelled name
        // only fails when the intent is started.
        if(FendatroBaseApp.getInstance().isGuideApp())
            intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.guide.application.setting.NewHomepageActivity");
        else {
            intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.tourist.activity.guide.NewHomepageActivity");
            intent.putExtra(FendatroIntentKey.INTENT_KEY_USER_ID, guide_id);
        }
        return intent;
    }
    public static Intent getUserHomePageActivityIntent(String user_id){
        Intent intent = new Intent(FendatroBaseApp.getInstance(), UserHomepageActivity.class);
        intent.putExtra(FendatroIntentKey.INTENT_KEY_USER_ID, user_id);
        return intent;
    }
    public static Intent getOrderDetailActivityIntent(String order_id, OrderListItemBean orderListItemBean) {
        Intent intent = new Intent();
        if (FendatroBaseApp.getInstance().isGuideApp())
            intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.guide.application.order.OrderDetailActivity");
        else
            intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.tourist.activity.order.OrderDetailActivity");
        // When AbStrUtil.isEmpty reports the id empty, the extra is left out, so the receiver
        // finds no INTENT_KEY_ORDER_ID at all rather than an empty one.
        if (!AbStrUtil.isEmpty(order_id)) {
            intent.putExtra(FendatroIntentKey.INTENT_KEY_ORDER_ID, order_id);
        }
        return intent;
    }

    public static Intent getMessageActivityIntent(String opp_userid, String opp_key) {
        Intent intent = new Intent();
        if (FendatroBaseApp.getInstance().isGuideApp())
            intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.guide.application.message.MessageChatActivity");
        else
            intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.tourist.activity.main.menu02.MessageChatActivity");
        // NEW_TASK lets this be started from the application Context, and CLEAR_TOP removes any
        // activities stacked above an existing chat screen in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(FendatroIntentKey.INTENT_KEY_USER_ID, opp_userid);
        intent.putExtra(FendatroIntentKey.INTENT_KEY_OPP_APP_KEY, opp_key);
        return intent;
    }

    /** 游子消息通知 */
    public static Intent getFendatroMessageNoticeActivityIntent(String opp_userid, String opp_key) {
        Intent intent = new Intent(FendatroBaseApp.getInstance(), FendatroMessageNoticeActivity.class);
        // No FLAG_ACTIVITY_NEW_TASK is added here, so a caller outside an Activity must add it
        // before starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(FendatroIntentKey.INTENT_KEY_USER_ID, opp_userid);
        intent.putExtra(FendatroIntentKey.INTENT_KEY_OPP_APP_KEY, opp_key);
        return intent;
    }

    /**
     * The notice item goes in as an extra, so FendatroNoticeItem must be Parcelable or Serializable.
     */
    public static Intent getNoticeDetailActivityIntent(FendatroNoticeItem messageItem) {
        Intent intent = new Intent(FendatroBaseApp.getInstance(), FendatroNoticeDetailActivity.class);
        // Same flags as the chat intent; the item goes under a literal key that the detail screen
        // must match.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_KEY_FENDATRO_NOTICE_ITEM", messageItem);
        return intent;
    }

    public static Intent getGuideReplyActivityIntent(String rm_id, CommentListItemBean commentListItemBean) {
        Intent intent = new Intent();
        intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.guide.application.comment.ReplyUserActivity");
        intent.putExtra(FendatroIntentKey.INTENT_KEY_REMARK_ID, rm_id);
        // This putExtra compiles only through a Parcelable or Serializable overload, so
        // CommentListItemBean is one of those and is marshalled into the intent.
        intent.putExtra(FendatroIntentKey.INTENT_KEY_REMARK_ITEM_BEAN, commentListItemBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getStartCommentActivityIntent(String guide_id, String order_id) {
        Intent intent = new Intent();
        // guide_id is stored under the generic user id key, beside the order id.
        intent.setClass(FendatroBaseApp.getInstance(), StartCommentActivity.class);
        intent.putExtra(FendatroIntentKey.INTENT_KEY_USER_ID, guide_id);
        intent.putExtra(FendatroIntentKey.INTENT_KEY_ORDER_ID, order_id);
        return intent;
    }

    /**
     * Guide-side comment screen, opened with the user and order ids under the shared keys.
     */
    public static Intent getGuideCommentActivityIntent(String user_id, String order_id) {
        Intent intent = new Intent();
        intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.guide.application.comment.CommentUserActivity");
        intent.putExtra(FendatroIntentKey.INTENT_KEY_USER_ID, user_id);
        intent.putExtra(FendatroIntentKey.INTENT_KEY_ORDER_ID, order_id);
        return intent;
    }

    public static Intent getTouristCommentActivityIntent(Intent extra, String user_id, String orderId) {
        Intent intent = new Intent();
        intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.tourist.activity.main.comment.CommentGuideActivity");
        intent.putExtra(FendatroIntentKey.INTENT_KEY_USER_ID, user_id);
        intent.putExtra(FendatroIntentKey.INTENT_KEY_ORDER_ID, orderId);
        // putExtras runs last, so any user id or order id key in extra replaces the two values set
        // above.
        intent.putExtras(extra);
        return intent;
    }

    public static Intent getGuideComplainActivityIntent(String user_id, String order_id) {
        Intent intent = new Intent();
        intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.guide.application.comment.ComplainUserActivity");
        // These keys are class-prefixed literals, not FendatroIntentKey values, so
        // ComplainUserActivity must read these exact strings; the tourist complaint intent below
        // uses the shared keys.
        intent.putExtra("ComplainUserActivity.INTENT_KEY_USER_ID", user_id);
        intent.putExtra("ComplainUserActivity.INTENT_KEY_ORDER_ID", order_id);
        return intent;
    }

    public static Intent getTouristComplainActivityIntent(String user_id, String orderId) {
        Intent intent = new Intent();
        intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.tourist.activity.main.comment.ComplainGuideActivity");
        intent.putExtra(FendatroIntentKey.INTENT_KEY_USER_ID, user_id);
        intent.putExtra(FendatroIntentKey.INTENT_KEY_ORDER_ID, orderId);
        return intent;
    }

    public static Intent getPreBookingIntent(ServiceDetailBean bean) {
        Intent intent = new Intent();
        if (FendatroBaseApp.getInstance().isGuideApp())
            intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.guide.application.setting.PreBookingActivity");
        else
            intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.tourist.activity.booking.PreBookingActivity");
        // The title is fixed to "预订" in both apps.
        intent.putExtra(FendatroIntentKey.INTENT_KEY_ACTIVITY_TITLE, "预订");
        intent.putExtra(FendatroIntentKey.INTENT_KEY_GUIDE_SERVICE_DETAIL_BEAN, bean);
        return intent;
    }

    public static Intent getBookingTripIntent(Intent extra) {
        Intent intent = new Intent();
        intent.setClassName(FendatroBaseApp.getInstance(), "com.fendatro.tourist.activity.booking.BookingTripActivity");
        // Copies every extra from extra as the booking screen's whole input; no flags or keys of
        // its own are added.
        intent.putExtras(extra);
        return intent;
    }

    /** 获取通用的WEB页面 */
    public static Intent getFendatroWebActivityIntent(String url, String title) {
        // These key strings are literals that FendatroWebActivity must read with the same spelling.
        Intent intent = new Intent();
        intent.setClass(FendatroBaseApp.getInstance(), FendatroWebActivity.class);
        intent.putExtra("FendatroWebActivity.INTENT_KEY_WEB_URL", url);
        intent.putExtra("FendatroWebActivity.INTENT_KEY_WEB_TITLE", title);
        return intent;
    }
}
