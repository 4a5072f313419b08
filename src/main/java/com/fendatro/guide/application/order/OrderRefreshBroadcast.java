/*
 * Receiver tied to one order list fragment, triggered by OrderManager.sendOrderBroadcast. An
 * intent carries one status, a list of statuses, or both. When the fragment's status is among
 * them, an EventOrder for that status is passed to the fragment's handler. Status 3 also updates
 * the new-order count.
 */
package com.fendatro.guide.application.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendatro.guide.FendatroApp;
import com.fendatro.base.order.OrderListFragment;
import com.fendatro.base.order.event.EventOrder;

import java.util.List;

/**
 * @类功能说明：订单刷新广播
 */
public class OrderRefreshBroadcast extends BroadcastReceiver{
	public static final String INTENT_FILTER_ACTION = "OrderRefreshBroadcast.INTENT_FILTER_ACTION";
	public static final String INTENT_KEY_ORDER_STATUS_LIST = "OrderRefreshBroadcast.INTENT_KEY_ORDER_STATUS_LIST";
	public static final String INTENT_KEY_ORDER_STATUS = "OrderRefreshBroadcast.INTENT_KEY_ORDER_STATUS";
	
	private OrderListFragment orderListFragment;
	
	public OrderRefreshBroadcast(OrderListFragment orderListFragment){
		this.orderListFragment = orderListFragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			// -1 means no single status was sent.
			int orderStatus = intent.getIntExtra(OrderRefreshBroadcast.INTENT_KEY_ORDER_STATUS, -1);
			@SuppressWarnings("unchecked")
			List<Integer> orderStatusList = (List<Integer>)intent.getSerializableExtra(
					OrderRefreshBroadcast.INTENT_KEY_ORDER_STATUS_LIST);
			
			if(orderListFragment != null){
				// An intent with neither an empty-free list nor a single status does nothing.
				if( (orderStatusList != null && orderStatusList.size() != 0) ||
						orderStatus != -1){
					if(orderStatus == 3){
						//显示未读的订单数
						FendatroApp.getInstance().onNewOrder();
					}
						
					// Example: with a fragment on 4 and an intent carrying status 3 and list [4,
					// 8], the new-order count is updated and, because the list contains 4, the
					// fragment reloads.
					if((orderListFragment.getOrderStatus() == orderStatus) 
							|| (orderStatusList != null && orderStatusList.contains(
							orderListFragment.getOrderStatus()))){
						
						// The event carries the fragment's own status, so the fragment reloads
						// what it already shows.
						orderListFragment.onEventMainThread(new EventOrder(null, orderListFragment.getOrderStatus()));
					}
				}
			}
			
		}
	}
}
