/*
 * Defines the integer order-status codes used by the order screens, and converts them to and from
 * text and to title strings. statusToString and statusFromString round-trip numeric text.
 * getStatusOrderStr maps a code to a string resource through FendatroBaseApp.
 */
package com.fendatro.base.order;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

public class OrderType {

	/**
	 * The value statusFromString returns for null-free empty input, not a status a single order
	 * carries in the cases handled here.
	 */
	public final static int ORDER_TYPE_ALL = -1;
	public final static int ORDER_TYPE_CLOSE = 0;
	public final static int ORDER_TYPE_NEW_CREATE = 1;
	public final static int ORDER_TYPE_UN_PAY = 2;
	public final static int ORDER_TYPE_UN_CONFIRMED = 3;
	public final static int ORDER_TYPE_ACCEPTED = 4;
	public final static int ORDER_TYPE_REFUSED = 5;
	public final static int ORDER_TYPE_FINISH = 6;
	public final static int ORDER_TYPE_REMARK = 7;
	public final static int ORDER_TYPE_CANCEU = 8;
	public final static int ORDER_TYPE_CANCEG = 9;

	public static String statusToString(int orderType) {
		return "" + orderType;
	}

	/**
	 * Empty input gives ORDER_TYPE_ALL (-1). Non-numeric input is logged, a toast is shown, and
	 * the ORDER_TYPE_UN_PAY default (2) is kept. For example, "6" gives 6, "" gives -1, and "abc"
	 * gives 2.
	 */
	public static int statusFromString(String typeStr) {
		if (AbStrUtil.isEmpty(typeStr)) {
			return ORDER_TYPE_ALL;
		}

		int status = ORDER_TYPE_UN_PAY;
		try {
			status = Integer.valueOf(typeStr);
		} catch (NumberFormatException e) {
			L.e(e.toString());
			FendatroBaseApp.showToast("订单状态异常");
		}
		return status;
	}

	/**
	 * Only codes 2 to 9 have their own title. ALL, CLOSE, NEW_CREATE and any unknown code fall
	 * through to the unpaid title, so 0 shows the same text as 2.
	 */
	public static String getStatusOrderStr(int orderType) {
		switch (orderType) {
		case ORDER_TYPE_CANCEG:
			return FendatroBaseApp.getStringWithRes(R.string.order_detail_title_canceled_guide);
		case ORDER_TYPE_CANCEU:
			return FendatroBaseApp.getStringWithRes(R.string.order_detail_title_canceled_user);
		case ORDER_TYPE_ACCEPTED:
			return FendatroBaseApp.getStringWithRes(R.string.order_detail_title_accepted);
		case ORDER_TYPE_FINISH:
			return FendatroBaseApp.getStringWithRes(R.string.order_detail_title_finished);
		case ORDER_TYPE_REFUSED:
			return FendatroBaseApp.getStringWithRes(R.string.order_detail_title_refused);
		case ORDER_TYPE_REMARK:
			return FendatroBaseApp.getStringWithRes(R.string.order_detail_title_remarked);
		case ORDER_TYPE_UN_CONFIRMED:
			return FendatroBaseApp.getStringWithRes(R.string.order_detail_title_un_confirmed);
		case ORDER_TYPE_UN_PAY:
			return FendatroBaseApp.getStringWithRes(R.string.order_detail_title_un_pay);
		default:
			break;
		}

		return FendatroBaseApp.getStringWithRes(R.string.order_detail_title_un_pay);
	}

	private OrderType() {
	}
}
