/*
 * Collects the extra-name strings that the Intent builders and the screens reading them must
 * share, so a sender and a receiver agree only if both use the same constant.
 */
package com.fendatro.base.contants;

/**
 * 所有Activity的Intent会使用到的Key
 */
public class FendatroIntentKey {
    // Fragment
    public static final String INTENT_KEY_FRAGMENT_CLASS = "fragment_class";

    // 系统页面常用
    public static final String INTENT_KEY_ACTIVITY_TITLE = "activity_title";
    /**
     * The stored string keeps the spelling "coment", so readers must use this constant or that
     * exact text.
     */
    public static final String INTENT_KEY_COMENT_CAN_REPLY = "coment_can_reply";
    public static final String INTENT_KEY_SERVICE_TYPE = "service_type";

    public static final String INTENT_KEY_MESSAGE_CONVERSATION_ID = "message_conversation_id";
    public static final String INTENT_KEY_VIEW_ONLY = "view_only";
    public static final String INTENT_KEY_CHAT_ITEM_BEAN = "chat_item_bean";

    public static final String INTENT_KEY_GUIDE_SERVICE_TITLE = "guide_service_title";
    public static final String INTENT_KEY_GUIDE_SERVICE_DETAIL_BEAN = "guide_service_detail_bean";
    // 订单详情
    public static final String INTENT_KEY_OPP_APP_KEY = "opp_app_key";
    /**
     * The constant name says tourist but the stored key is "user_name". Keys must stay distinct,
     * since two extras under one name overwrite each other.
     */
    public static final String INTENT_KEY_TOURIST_NAME = "user_name";
    public static final String INTENT_KEY_GUIDE_NAME = "guide_name";
    public static final String INTENT_KEY_GUIDE_AVATAR = "guide_avatar";
    public static final String INTENT_KEY_REMARK_ITEM_BEAN = "remark_item_bean";

    // 通用的ID
    public static final String INTENT_KEY_REMARK_ID = "rm_id";
    public static final String INTENT_KEY_USER_ID = "user_id";
    public static final String INTENT_KEY_ORDER_ID = "order_id";

}
