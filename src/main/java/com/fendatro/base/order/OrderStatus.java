/*
 * Defines the integer order status codes and converts them to and from strings and to localized
 * display text.
 */
package com.fendatro.base.order;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

public class OrderStatus {
	
	/** 新创建订单 */
	public static final int ORDER_TYPE_NEW_CREATE = 1;
	/** 未支付 */
	public static final int ORDER_TYPE_UN_PAY = 2;
	/** 未接受 */
	public static final int ORDER_TYPE_UN_CONFIRMED = 3;
	/**	已接受 */
	public static final int ORDER_TYPE_ACCEPTED = 4;
	/** 已拒绝 */
	public static final int ORDER_TYPE_REFUSED = 5;
	/** 已完成 */
	public static final int ORDER_TYPE_FINISH = 6;
	/** 已评价 */
	public static final int ORDER_TYPE_REMARK = 7;
	/** 旅行者取消 */
	public static final int ORDER_TYPE_CANCEU = 8;
	/** 导游取消 */
	public static final int ORDER_TYPE_CANCEG = 9;

	/** 全部订单 */
	public static final int ORDER_TYPE_ALL = 0;
	
	/**
	 * Writes the code as a plain decimal string, e.g. 4 becomes "4".
	 */
	public static String statusToString(int status){
		return status + "";
	}

	/**
	 * Empty input gives ORDER_TYPE_ALL (0). Non-numeric input such as "abc" is logged, shows a
	 * toast and gives ORDER_TYPE_UN_PAY (2). Any numeric value is returned unchecked, so "42"
	 * gives 42.
	 */
	public static int statusFromString(String status) {
		if (AbStrUtil.isEmpty(status)) {
			return ORDER_TYPE_ALL;
		}else {
			int statusInt = ORDER_TYPE_UN_PAY;
			try{
				statusInt = Integer.valueOf(status);
			}catch (NumberFormatException nfe){
				L.e(nfe.toString());
				FendatroBaseApp.showToast("订单状态异常");
			}
			return statusInt;
		}
	}
	
	/**
	 * ORDER_TYPE_ALL, ORDER_TYPE_NEW_CREATE and any unknown code fall back to the un-paid text.
	 */
	public static String getStatusOrderStr(int status) {
		String orderStatus;
		switch (status) {
		case OrderStatus.ORDER_TYPE_UN_PAY:
			orderStatus = FendatroBaseApp.getStringWithRes(R.string.order_list_item_notice_un_pay);
			break;
		case OrderStatus.ORDER_TYPE_FINISH:
			orderStatus = FendatroBaseApp.getStringWithRes(R.string.order_list_item_notice_finished);
			break;
		case OrderStatus.ORDER_TYPE_CANCEG:
			orderStatus = FendatroBaseApp.getStringWithRes(R.string.order_list_item_notice_canceled_guide);
			break;
		case OrderStatus.ORDER_TYPE_REFUSED:
			orderStatus = FendatroBaseApp.getStringWithRes(R.string.order_list_item_notice_refused);
			break;
		case OrderStatus.ORDER_TYPE_ACCEPTED:
			orderStatus = FendatroBaseApp.getStringWithRes(R.string.order_list_item_notice_accepted);
			break;
		case OrderStatus.ORDER_TYPE_REMARK:
			orderStatus = FendatroBaseApp.getStringWithRes(R.string.order_list_item_notice_remarked);
			break;
		case OrderStatus.ORDER_TYPE_CANCEU:
			orderStatus = FendatroBaseApp.getStringWithRes(R.string.order_list_item_notice_canceled_user);
			break;
		case OrderStatus.ORDER_TYPE_UN_CONFIRMED:
			orderStatus = FendatroBaseApp.getStringWithRes(R.string.order_list_item_notice_un_confirmed);
			break;
		default:
			orderStatus = FendatroBaseApp.getStringWithRes(R.string.order_list_item_notice_un_pay);
			break;
		}
		return orderStatus;
	}

	/**
	 * The private constructor keeps this constants-and-helpers class from being instantiated.
	 */
	private OrderStatus() {}
}
