/*
 * Turns a refund policy code into display text and a refund ratio. Codes 1 and 3 pick the weak and
 * high texts, and any other value gets the mid text. refundRate takes the policy's day thresholds
 * and percentages from RefundManager and picks a ratio by the time left before the start date,
 * shifted by OrderHelper.serverTimeDiff.
 */
package com.fendatro.base.contants;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.common.RefundManager;
import com.fendatro.base.order.OrderHelper;
import com.fendatro.lib.R;

import java.util.Date;

public class RefundType {
	
	/** 低风险值 **/
	public final static int REFUND_TYPE_WEAK = 1;
	
	/** 中风险值 **/
	public final static int REFUND_TYPE_MID = 2;
	
	/** 高风险值 **/
	public final static int REFUND_TYPE_HIGH = 3;
	
	/* 
	 * 解析退款策略
	 */
	public static String getRefundStr(int refundType) {
		if (refundType == REFUND_TYPE_WEAK) {
			return FendatroBaseApp.getStringWithRes(R.string.refund_activity_weak);
		} else if (refundType == REFUND_TYPE_HIGH) {
			return FendatroBaseApp.getStringWithRes(R.string.refund_activity_high);
		} else {
			return FendatroBaseApp.getStringWithRes(R.string.refund_activity_mid);
		}
	}
	
	/*
	 * 解析退款策略
	 */
	public static String getRefundContent(int refundType) {
		return RefundManager.getRefundContent(refundType);
	}

	/*
	 * 退款比例
	 */
	public static double refundRate(int refundType, Date byStartDate) {
		double fondRate = 0.0;
		//计算当前距离开始时间的差
		long leftTime = byStartDate.getTime() - (new Date().getTime() - OrderHelper.serverTimeDiff);
		String[] fondDate = RefundManager.getRefundDate(refundType);
		String[] fondPercent = RefundManager.getRefundPercent(refundType);
		if (fondDate == null || fondPercent == null) {
			return fondRate;
		}
		int i = -1;
		for (int j = 0; j < fondDate.length; j++) {
			// Takes the first threshold, counted in days of 86,400,000 ms, that the remaining time
			// falls below. For example, with thresholds 1, 3, 7 and 2 days left, the loop stops at
			// index 1. When the time is past every threshold, i becomes the array length.
			if (leftTime < 86400000L * Integer.valueOf(fondDate[j])) {
				i = j;
				break;
			}
		}
		//i 是符合的天数, 如果是-1 说明超过最大天数
		// length = 3 三个天数   最大下标是2,  当i = -1才是3,
		if (i == -1) {
			i = fondDate.length;
		}
		if (fondPercent.length < i+1) {
			return fondRate;
		}
		fondRate = Double.valueOf(fondPercent[i]);
		return fondRate;
	}
}
