/*
 * Integer codes for received message kinds, marked deprecated. The values are not contiguous (1 to
 * 5, 9, 80 and 88), so they suit comparison but not use as array indexes.
 */
package com.fendatro.base.message.client;

/**
 * 已弃用
 */
@Deprecated
public class MessageReceiverType {
    /**
     * 1 新订单
     * 2 修改订单
     * 3 支付订单
     * 4 新评论
     */
    public static final int ORDER_NEW = 1;
    public static final int ORDER_CHANGE = 2;
    public static final int ORDER_PAYMENT = 3;
    public static final int REMARK_NEW = 4;
    public static final int ORDER_REMARK_REQ = 5;
    public static final int APP_UPDATE = 80;
    public static final int GET_OUT = 88;
    /**
     * 9 系统通知
     */
    public static final int SYSTEM = 9;
}
