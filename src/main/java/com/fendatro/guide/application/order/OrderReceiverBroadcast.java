/*
 * Turns push alerts into UI prompts and list refreshes. An alert is handled only when there is a
 * foreground activity, a non-empty order id and a status. The type picks the path: type 1
 * announces a new order, type 5 opens the dialog for that order, types 2 and 3 announce guest
 * actions. Each path then fetches the lists it affects. Any other type is ignored.
 */
package com.fendatro.guide.application.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.ScreenManager;
import com.fendatro.guide.FendatroApp;

/**
 * @类功能说明：订单提醒广播，用来语音提示推送信息
 */
public class OrderReceiverBroadcast extends BroadcastReceiver {
	public static final String INTENT_FILTER_ACTION = "OrderReceiverBroadcast.INTENT_FILTER_ACTION";
	//消息类型
	public static final String INTENT_KEY_RECEIV_TYPE = "OrderReceiverBroadcast.INTENT_KEY_RECEIV_TYPE";
	//预约的订单号
	public static final String INTENT_KEY_RECEIV_ORDER_ID = "OrderReceiverBroadcast.INTENT_KEY_RECEIV_ORDER_ID";
	//预约的订单状态
	public static final String INTENT_KEY_RECEIV_ORDER_STATUS = "OrderReceiverBroadcast.INTENT_KEY_RECEIV_ORDER_STATUS";
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		// With no activity in front, the intent is dropped whole.
		final Activity curActivity = ScreenManager.getInstance().currentActivity();
		
		if(curActivity != null){
			int receiverType = -1;
			String receiverOrderId = null;
			// The -2 default marks a missing status. It is separate from -1, which is the default
			// for the type.
			int receiverOrderStatus = -2;
			
			if(intent != null){
				receiverType = intent.getIntExtra(INTENT_KEY_RECEIV_TYPE, -1);
				receiverOrderId = intent.getStringExtra(INTENT_KEY_RECEIV_ORDER_ID);
				receiverOrderStatus = intent.getIntExtra(INTENT_KEY_RECEIV_ORDER_STATUS, -2);
			}
			
			// The id and status are required for every type, even those that do not pass them on.
			if(AbStrUtil.isEmpty(receiverOrderId) || receiverOrderStatus == -2){return;}
			
			switch(receiverType){
				case 1:
					//提示预约信息
					OrderManager.getInstance().startOrderReceiverScreen();
					OrderManager.getInstance().getOrderList(curActivity, 3);
					FendatroApp.getInstance().onNewOrder(); //首页显示订单数量
					break;
				case 5:
					// Only this type hands the pushed id and status straight to the dialog, then
					// refreshes the status-4 list.
					OrderManager.getInstance().startReceiverOrderDialog(
							receiverOrderId, receiverOrderStatus);
					OrderManager.getInstance().getOrderList(curActivity, 4);
					break;
				case 2:
					//提示游客确认信息
					OrderManager.getInstance().startOrderReceiverScreen();
					if(receiverOrderStatus == 8){
						//游客进行的取消订单操作
						OrderManager.getInstance().getOrderList(curActivity, 8);
					}else if(receiverOrderStatus == 7){
						// Status 7 is fetched inside the combined "4-6-7" request, so refreshing
						// list 4 covers it.
						OrderManager.getInstance().getOrderList(curActivity, 4);
					}else{
						// Any other status forces all four lists to reload, skipping the
						// isNeedRefresh check.
						OrderManager.getInstance().getAllOrderStatusLists(curActivity, true);
					}
					break;
				case 3:
					//提示游客付款信息
					OrderManager.getInstance().startOrderReceiverScreen();
					OrderManager.getInstance().getAllOrderStatusLists(curActivity, true);
					break;
			}
		}
	}
}
