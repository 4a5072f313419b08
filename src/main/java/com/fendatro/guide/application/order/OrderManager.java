/*
 * Singleton order manager for the guide app, built on BaseOrderManager. It fills the four shared
 * status lists (3, 4, 5, 8) from the local order database or from the server, and builds the
 * request URL and the status parameter for each fetch. Refresh results are announced through
 * OrderRefreshBroadcast. It also shows the new-order alert dialog, whose state is kept in the
 * inherited isOrderDialogShown flag.
 */
package com.fendatro.guide.application.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.util.L;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.order.BaseOrderManager;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

/** 
 * @类功能说明：订单处理管理类
 */
public class OrderManager extends BaseOrderManager {	
    private OrderManager(){}
	
	/**
	 * mInstance is declared in the base class and is created here on the first call.
	 */
	public static OrderManager getInstance() {
		if(mInstance == null) {
			mInstance = new OrderManager();
		}
		return (OrderManager)mInstance;
	}
	
	/***
	 * 获取本地所有订单状态列表
	 */
	@Override
	public void getAllLocalOrderStatusLists(){
		// The lists are emptied first, so calling this again does not append duplicates. Each list
		// is then filled for the logged-in user.
		clearDatas();

		// 未确定的订单列表
		unConfirmDatas.addAll(FendatroApp.getInstance().getDb_Order().
				getOrderListBeanByStatus(FendatroApp.getUserLoginId(), 0, 10, 3));
		
		// 已接单 - 待服务
		acceptedDatas.addAll(FendatroApp.getInstance().getDb_Order().
				getOrderListBeanByStatus(FendatroApp.getUserLoginId(), 0, 10, 4));
		
		// 已婉拒的订单
		refusedDatas.addAll(FendatroApp.getInstance().getDb_Order().
				getOrderListBeanByStatus(FendatroApp.getUserLoginId(), 0, 10, 5));
		
		// 游客已取消的订单
		canceledDatas.addAll(FendatroApp.getInstance().getDb_Order().
				getOrderListBeanByStatus(FendatroApp.getUserLoginId(), 0, 10, 8));
	}
	
	public void getAllOrderStatusLists(Context context){
		this.getAllOrderStatusLists(context, false);
	}
	
	/***
	 * 获取所有订单状态列表
	 */
	@Override
	public void getAllOrderStatusLists(Context context, boolean isForce){
		// isNeedRefresh comes from the base class and is cleared once the four fetches have been
		// issued. Later calls reach the network only when isForce is true or the flag has been set
		// again.
		if(isNeedRefresh || isForce){
			// 未确定的订单列表
			getOrderList(context, 3);
			
			// 已接单 - 待服务
			getOrderList(context, 4);
			
			// 已婉拒的订单
			getOrderList(context, 5);
			
			// 游客已取消的订单
			getOrderList(context, 8);
			
			isNeedRefresh = false;
		}
	}
	
	@Override
	protected void sendOrderBroadcast(int orderStatus){
		// Fragments that register OrderRefreshBroadcast on this action reload when their status
		// matches orderStatus.
		Intent orderBroadcast = new Intent(OrderRefreshBroadcast.INTENT_FILTER_ACTION);
        orderBroadcast.putExtra(OrderRefreshBroadcast.INTENT_KEY_ORDER_STATUS, orderStatus);
        LocalBroadcastManager.getInstance(FendatroApp.getInstance()).sendBroadcast(orderBroadcast);
	}
	
	@Override
	protected String getRequestUrl(){
		return FendatroUrl.getFullUrl(FendatroUrl.URL_ORDER_GET_GUIDE_ORDER_LIST);
	}
	
	@Override
	protected RequestParams getRequestParams(int pageNum, int orderStatus){
		// 获取订单状态
		String odstatus = "";
		// Some statuses share one request. A status of 4, 6 or 7 sends "4-6-7", 8 or 9 sends
		// "8-9", and any other value is sent alone, for example 5 gives "5".
		if(orderStatus == 4
				|| orderStatus == 6 
				|| orderStatus == 7){
			odstatus = String.valueOf(4) + "-" 
					+ String.valueOf(6) + "-" 
							+ String.valueOf(7);
		}else if(orderStatus == 8 
				|| orderStatus == 9){
			odstatus = String.valueOf(8) + "-" 
					+ String.valueOf(9);
		}else{
			odstatus = String.valueOf(orderStatus);
		}
		return FendatroParams.orderGetGuideOrderListParams(pageNum, odstatus);
	}
	
	public boolean hasNewOrder(){
		// False both when the status-3 list is null and when it is empty.
		return getOrderDatasByStatus(3) != null && 
				getOrderDatasByStatus(3).size() > 0;
	}

	@Override
	public void startOrderReceiverScreen() {
		//弹出对话框
		L.d("testttt", "startOrderReceiverScreen()");
		startReceiverOrderDialog();
	}
	
	/***
	 * 订单提醒对话框
	 * @param od_id
	 * @param od_status
	 */
	@Override
	protected void showOrderReceiverDialog(final String od_id, final int od_status){
		L.d("testttt", "showOrderReceiverDialog() - " + od_id + " - " + od_status);
		
		// Without a foreground activity nothing happens: the notice is kept and the flag stays
		// unchanged.
		final Activity curActivity = ScreenManager.getInstance().currentActivity();
		if(curActivity != null){
			// The stored notice for this order is deleted before the alert is shown.
			FendatroApp.getInstance().getDb_Notice().deleteOrderNotice(FendatroApp.getUserLoginId(), od_id);
			
			isOrderDialogShown = true;
			
			FendatroApp.getInstance().play(FendatroApp.music_msg); //播放声音	
			FendatroCustomDialog dialog = new FendatroCustomDialog(curActivity);
			dialog.setTitleText("温馨提示")
					.setMessageText(getOrderReceiverDialogMsg(od_status))
					.setPositiveButton("查看", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both buttons clear the flag before acting, so the base dialog logic
							// no longer sees a dialog as open.
							isOrderDialogShown = false;
							
							curActivity.startActivity(new Intent(curActivity, OrderDetailActivity.class)
									.putExtra("OrderDetailActivity.INTENT_KEY_ORDER_ID", od_id));
							
							//需要切换到对应订单状态的tab
							sendChangeTabBroadcast(curActivity, od_status);
							
							dialog.dismiss();
						}
					}).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isOrderDialogShown = false;
							
							// Ignoring the alert goes back into the base dialog routine through
							// startOrderReceiverScreen. It must come after the flag is cleared.
							startOrderReceiverScreen();
							
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}
	
	public void sendChangeTabBroadcast(Context context, int od_status) {
        // Receivers match on this literal action string. Tab id 1 together with the order's status
        // tells them which tab and status to show.
        Intent intent = new Intent("ChangeTabBroadcast.INTENT_FILTER_ACTION");
        intent.putExtra("ChangeTabBroadcast.INTENT_KEY_TAB_ID", 1);
        intent.putExtra("ChangeTabBroadcast.INTENT_KEY_ORDER_TAB_STATUS", od_status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
