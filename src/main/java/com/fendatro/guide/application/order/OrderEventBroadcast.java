/*
 * Keeps the order lists in step when one order changes status. An intent names the old status, the
 * new status and the serialized order item. If the attached list fragment shows either status, the
 * item is moved between OrderManager's per-status lists and the fragment is redrawn. Fragments
 * showing other statuses ignore the event.
 */
package com.fendatro.guide.application.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.guide.application.order.view.OrderListFragment;

public class OrderEventBroadcast extends BroadcastReceiver{
	public static final String INTENT_FILTER_ACTION = "OrderEventBroadcast.INTENT_FILTER_ACTION";
	public static final String INTENT_KEY_ORDER_STATUS_FROM = "OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_FROM";
	public static final String INTENT_KEY_ORDER_STATUS_TO = "OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_TO";
	public static final String INTENT_KEY_ORDER_ITEM_BEAN = "OrderEventBroadcast.INTENT_KEY_ORDER_ITEM_BEAN";
	
	private OrderListFragment orderListFragment;
	
	public OrderEventBroadcast(OrderListFragment orderListFragment){
		this.orderListFragment = orderListFragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			// Missing extras default to -1, so they match only a fragment whose status is -1.
			int statusFrom = intent.getIntExtra(INTENT_KEY_ORDER_STATUS_FROM, -1);
			int statusTo = intent.getIntExtra(INTENT_KEY_ORDER_STATUS_TO, -1);
			
			if(orderListFragment != null){
				if(orderListFragment.getOrderStatus() == statusFrom ||
						orderListFragment.getOrderStatus() == statusTo){
					OrderListItemBean orderItem = (OrderListItemBean) intent.
							getSerializableExtra(INTENT_KEY_ORDER_ITEM_BEAN);
					if(orderItem != null){
						// Take an order going from 3 to 4: it is removed from the status-3 list,
						// and is added to status 4 only if that removal succeeded, so an item
						// never found in the source list is not copied into the target.
						boolean isSuccess = OrderManager.getInstance().removeOrderItem(statusFrom , orderItem);
						if(isSuccess){
							OrderManager.getInstance().addOrderItem(statusTo, orderItem);
						}
						
						if(orderListFragment.getOrderStatus() == statusFrom ||
								orderListFragment.getOrderStatus() == statusTo){
							// Runs only after the shared lists have been changed, so the redraw
							// sees the moved item.
							orderListFragment.notifyOrderListChanged();
						}
					}
				}
			}
			
		}
	}
}
