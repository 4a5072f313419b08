/*
 * Lists the numeric action codes of incoming notices, the display categories they fall into and
 * the ids used for posted notifications. getNoticeType maps an action code to its category.
 */
package com.fendatro.base.contants;

/**
 * 信息通知
 */
public class FendatroNoticeConstant {
    /**
     * These two codes sit apart from the 1 to 11 range, and getNoticeType has no case for them, so
     * they come back unchanged.
     */
    public static final int NTFC_UPDATE_NOTIC = 87;
    public static final int NTFC_KICK_USER = 88;

    public static final int NTFC_ORDER_NEW = 1;//订单生成
    public static final int NTFC_ORDER_ACCEPT = 2;//订单接受
    public static final int NTFC_ORDER_REJECT = 3;//订单拒绝
    public static final int NTFC_ORDER_USER_CANCEL = 4;//订单取消
    public static final int NTFC_ORDER_GUIDE_CANCEL = 5;//订单取消
    public static final int NTFC_REMARK_NEW = 6;//新评论
    public static final int NTFC_REMARK_REPLY = 7;//评论回复

    public static final int NTFC_SYSTEM = 8;//系统消息
    public static final int NTFC_SYSTEM_WEB = 9;//网页消息
    public static final int NTFC_SYSTEM_REMARK = 10;//评论
    public static final int NTFC_SYSTEM_REPLY = 11;//回复

    /**
     * Though this is an inner class, its members are compile-time static constants, so they are
     * read as NoticeType.TYPE_ORDER without an instance.
     */
    public class NoticeType {
        public static final int TYPE_CUSTOM = 0;//自定义（不做任何处理）
        public static final int TYPE_RICH = 1;//富文本（包含URL网址）
        public static final int TYPE_ORDER = 2;//订单消息，
        public static final int TYPE_COMMENT= 3;//评论消息
    }

    public class NoticeID {
        public static final int NOTIFY_UPDATE = 100;
        public static final int NOTIFY_KICKOFF = 101;
        public static final int NOTIFY_COMMENT = 1;
        public static final int NOTIFY_ORDER_NEW = 2;
        public static final int NOTIFY_ORDER_CHANGE = 3;
        public static final int NOTIFY_ORDER_WATER = 4;
        public static final int NOTIFY_ORDER_REMARK = 5;
        public static final int NOTIFY_SYSTEM = 6;
    }

    // 未知的类型原样返回
    public static int getNoticeType(int actionType){
        // Starting from the input makes the default branch a pass-through: 12 or 87 returns
        // itself, 9 (NTFC_SYSTEM_WEB) becomes 1, and 2 (NTFC_ORDER_ACCEPT) becomes 2 via
        // TYPE_ORDER.
        int type = actionType;
        switch (actionType){
            case NTFC_ORDER_NEW:
            case NTFC_ORDER_ACCEPT:
            case NTFC_ORDER_REJECT:
            case NTFC_ORDER_USER_CANCEL:
            case NTFC_ORDER_GUIDE_CANCEL:
                type = NoticeType.TYPE_ORDER;
                break;
            case NTFC_SYSTEM_WEB:
                type = NoticeType.TYPE_RICH;
                break;
            case NTFC_REMARK_NEW:
            case NTFC_REMARK_REPLY:
            case NTFC_SYSTEM_REMARK:
            case NTFC_SYSTEM_REPLY:
                type = NoticeType.TYPE_COMMENT;
                break;
            case NTFC_SYSTEM:
                type = NoticeType.TYPE_CUSTOM;
                break;
            default:
                break;
        }
        return type;
    }

}
