/*
 * Refreshes the attached order list fragment whenever an intent arrives on this action, whatever
 * the intent carries.
 */
package com.fendatro.guide.application.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendatro.guide.application.order.view.OrderListFragment;

public class OrderListBroadcast extends BroadcastReceiver{
	public static final String INTENT_FILTER_ACTION = "OrderListBroadcast.INTENT_FILTER_ACTION";
	public static final String INTENT_KEY_ORDER_STATUS = "OrderListBroadcast.INTENT_KEY_ORDER_STATUS";
	
	private OrderListFragment orderListFragment;
	
	/**
	 * The fragment must not be null, because the receiver calls it without checking.
	 */
	public OrderListBroadcast(OrderListFragment orderListFragment){
		this.orderListFragment = orderListFragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			int orderStatus = intent.getIntExtra(OrderListBroadcast.INTENT_KEY_ORDER_STATUS, 2);
			
			orderListFragment.notifyOrderListChanged();
		}
	}
}
