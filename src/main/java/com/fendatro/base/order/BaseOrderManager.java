/*
 * Keeps an in-memory cache of a user's order lists, one list per status group, fills it page by
 * page from a server request, and falls back to the local order database when the request fails.
 * Several statuses share one list and one end flag: finished and reviewed orders use the accepted
 * list, and both cancel kinds use the canceled list. getOrderDatasByStatus, setOrderDatasEnd and
 * isOrderDatasEnd must map statuses the same way. getOrderList works out an offset and subclasses
 * supply the URL and parameters. OrderRequestHandler then writes the page into the matching list,
 * saves it, updates the server time offset, and notifies the listener or a subclass broadcast.
 */
package com.fendatro.base.order;

import android.content.Context;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.OrderListBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public abstract class BaseOrderManager {

	/**
	 * Used both as the page size for the database fallback and for end detection: a page with
	 * fewer than 10 items marks its list as ended.
	 */
	public static final int ORDER_PAGE_SIZE = 10;
	
	protected static BaseOrderManager mInstance;
	public static BaseOrderManager getInstance(){
		return mInstance;
	}
	
	/**
	 * Set in onSuccess from the response timestamp in seconds, e.g. local 5,000,300 ms and
	 * timestamp 5,000 s give 5,000,300 - 5,000,000 = 300.
	 */
	public static long serverTimeDiff = 0;  //本地时间与服务器时间差值(毫秒)
	public static boolean isGetServerTimeDiff = false;  //是否已经取得服务器时间差值

	/**
	 * Reached by status through getOrderDatasByStatus; each holds the pages loaded so far, in
	 * arrival order unless addOrderItem re-sorts it.
	 */
	protected List<OrderListItemBean> allDatas = new ArrayList<OrderListItemBean>();
	protected List<OrderListItemBean> unPayDatas = new ArrayList<OrderListItemBean>();
	protected List<OrderListItemBean> unConfirmDatas = new ArrayList<OrderListItemBean>();
	protected List<OrderListItemBean> acceptedDatas = new ArrayList<OrderListItemBean>();
	protected List<OrderListItemBean> refusedDatas = new ArrayList<OrderListItemBean>();
	protected List<OrderListItemBean> canceledDatas = new ArrayList<OrderListItemBean>();

	protected List<OrderListItemBean> completeDatas = new ArrayList<OrderListItemBean>();

	/**
	 * Each flag turns true once a page shorter than ORDER_PAGE_SIZE arrives for its list, and
	 * clearDatas resets all of them.
	 */
	protected boolean isAllDatasEnd = false;
	protected boolean isUnPayDatasEnd = false;
	protected boolean isUnConfirmDatasEnd = false;
	protected boolean isAcceptedDatasEnd = false;
	protected boolean isRefusedDatasEnd = false;
	protected boolean isCanceledDatasEnd = false;

	/**
	 * Set back to true by clearDatas and after the no-argument startReceiverOrderDialog shows a
	 * stored notice.
	 */
	protected boolean isNeedRefresh = true;
	protected boolean isOrderDialogShown = false;

	public void setIsNeedRefresh(boolean isNeedRefresh){
		this.isNeedRefresh = isNeedRefresh;
	}

	public void getOrderList(Context context, int orderStatus){
		getOrderList(context, orderStatus, true);
	}

	public void getOrderList(Context context, int orderStatus, boolean isRefresh){
		getOrderList(context, orderStatus, isRefresh, null);
	}

	/**
	 * A refresh always starts at offset 0; loading more starts at the current list size, so 20
	 * cached items request from offset 20. An unknown status maps to a fresh empty list, so its
	 * offset is 0.
	 */
	public void getOrderList(Context context, int orderStatus, boolean isRefresh, OnOrderRequestListener listener){
		int offset = 0;

		if (!isRefresh){
			offset = getOrderDatasByStatus(orderStatus).size();
		}

		// The handler carries status, mode and offset so the response, which arrives later, lands
		// in the list it was asked for.
		HttpManager.post(context, getRequestUrl(), getRequestParams(offset, orderStatus), new OrderRequestHandler(FendatroBaseApp.getInstance(), orderStatus, isRefresh, offset, listener));
	}
	
	protected abstract RequestParams getRequestParams(int offset, int orderStatus);

	protected abstract String getRequestUrl();

	public abstract void getAllLocalOrderStatusLists();

	public abstract void getAllOrderStatusLists(Context context, boolean isRefresh);

	public abstract void startOrderReceiverScreen();


	/**
	 * 将订单加入对应状态的列表，已存在相同订单号的条目会被替换，然后重新排序
	 */
	public boolean addOrderItem(int orderStatus, OrderListItemBean addOrderItem){
		// Returns false and changes nothing when the list, the item or its od_id is missing; at
		// most the first entry with the same od_id is replaced.
		OrderListItemBean removeItemBean = null;
		List<OrderListItemBean> orderLists = getOrderDatasByStatus(orderStatus);
		if (orderLists != null && addOrderItem != null && !AbStrUtil.isEmpty(addOrderItem.getOd_id())) {
			for (OrderListItemBean itemBean : orderLists) {
				if (addOrderItem.getOd_id().equals(itemBean.getOd_id())) {
					removeItemBean = itemBean;
					break;
				}
			}
			if (removeItemBean != null) {
				orderLists.remove(removeItemBean);
			}
			
			orderLists.add(addOrderItem);

			// The order comes from OrderListItemBean's own compareTo, so the insert position
			// depends on that method.
			Collections.sort(orderLists);
			return true;
		}
		return false;
	}

	/**
	 * Returns true whenever the inputs are valid, even when no entry with that od_id was found;
	 * only the first match is removed.
	 */
	public boolean removeOrderItem(int orderStatus, OrderListItemBean delOrderItem){
		OrderListItemBean removeItemBean = null;
		List<OrderListItemBean> orderLists = getOrderDatasByStatus(orderStatus);
		if (orderLists != null && delOrderItem != null && !AbStrUtil.isEmpty(delOrderItem.getOd_id())){
			for(OrderListItemBean itemBean : orderLists){
				if(delOrderItem.getOd_id().equals(itemBean.getOd_id())){
					removeItemBean = itemBean;
					break;
				}
			}
			if (removeItemBean != null)
				orderLists.remove(removeItemBean);
			
			return true;
		}
		return false;
	}

	/**
	 * An unmatched status, such as ORDER_TYPE_NEW_CREATE (1), gets a new empty list on each call,
	 * so items added to it are lost.
	 */
	public List<OrderListItemBean> getOrderDatasByStatus(int orderStatus){
		List<OrderListItemBean> orderLists;
		switch (orderStatus){
			case OrderStatus.ORDER_TYPE_ALL:
				orderLists = allDatas;
				break;
			case OrderStatus.ORDER_TYPE_UN_PAY:
				orderLists = unPayDatas;
				break;
			case OrderStatus.ORDER_TYPE_UN_CONFIRMED:
				orderLists = unConfirmDatas;
				break;
			case OrderStatus.ORDER_TYPE_ACCEPTED:
			case OrderStatus.ORDER_TYPE_FINISH:
			case OrderStatus.ORDER_TYPE_REMARK:
				orderLists = acceptedDatas;
				break;
			case OrderStatus.ORDER_TYPE_REFUSED:
				orderLists = refusedDatas;
				break;
			case OrderStatus.ORDER_TYPE_CANCEU:
			case OrderStatus.ORDER_TYPE_CANCEG:
				orderLists = canceledDatas;
				break;
			default:
				orderLists = new ArrayList<OrderListItemBean>();
				break;
		}
		return orderLists;
	}

	/**
	 * Statuses that share a list also share a flag, so setting FINISH also sets ACCEPTED;
	 * unmatched statuses are ignored.
	 */
	public void setOrderDatasEnd(int orderStatus, boolean isEnd){
		switch (orderStatus) {
			case OrderStatus.ORDER_TYPE_ALL:
				isAllDatasEnd = isEnd;
				break;
			case OrderStatus.ORDER_TYPE_UN_PAY:
				isUnPayDatasEnd = isEnd;
				break;
			case OrderStatus.ORDER_TYPE_UN_CONFIRMED:
				isUnConfirmDatasEnd = isEnd;
				break;
			case OrderStatus.ORDER_TYPE_ACCEPTED:
			case OrderStatus.ORDER_TYPE_FINISH:
			case OrderStatus.ORDER_TYPE_REMARK:
				isAcceptedDatasEnd = isEnd;
				break;
			case OrderStatus.ORDER_TYPE_REFUSED:
				isRefusedDatasEnd = isEnd;
				break;
			case OrderStatus.ORDER_TYPE_CANCEU:
			case OrderStatus.ORDER_TYPE_CANCEG:
				isCanceledDatasEnd = isEnd;
				break;
			default:
				break;
		}
	}

	/**
	 * Unmatched statuses report false, so callers will keep asking for more pages.
	 */
	public boolean isOrderDatasEnd(int orderStatus){
		boolean isEnd = false;
		switch (orderStatus) {
			case OrderStatus.ORDER_TYPE_ALL:
				isEnd = isAllDatasEnd;
				break;
			case OrderStatus.ORDER_TYPE_UN_PAY:
				isEnd = isUnPayDatasEnd;
				break;
			case OrderStatus.ORDER_TYPE_UN_CONFIRMED:
				isEnd = isUnConfirmDatasEnd;
				break;
			case OrderStatus.ORDER_TYPE_ACCEPTED:
			case OrderStatus.ORDER_TYPE_FINISH:
			case OrderStatus.ORDER_TYPE_REMARK:
				isEnd = isAcceptedDatasEnd;
				break;
			case OrderStatus.ORDER_TYPE_REFUSED:
				isEnd = isRefusedDatasEnd;
				break;
			case OrderStatus.ORDER_TYPE_CANCEU:
			case OrderStatus.ORDER_TYPE_CANCEG:
				isEnd = isCanceledDatasEnd;
				break;
			default:
				break;
		}
		return isEnd;
	}

	/**
	 * These getters return the live lists, so changes made by callers show up in the cache.
	 */
	public List<OrderListItemBean> getAllDatas(){
		return allDatas;
	}

	public List<OrderListItemBean> getUnPayDatas(){
		return unPayDatas;
	}

	public List<OrderListItemBean> getUnConfirmDatas(){
		return unConfirmDatas;
	}

	public List<OrderListItemBean> getAcceptedDatas(){
		return acceptedDatas;
	}

	public List<OrderListItemBean> getRefusedDatas(){
		return refusedDatas;
	}

	public List<OrderListItemBean> getCanceledDatas(){
		return canceledDatas;
	}

	/**
	 * Resets only memory state; the order database and serverTimeDiff are left as they are.
	 */
	public void clearDatas(){
		allDatas.clear();
		unPayDatas.clear();
		unConfirmDatas.clear();
		acceptedDatas.clear();
		refusedDatas.clear();
		canceledDatas.clear();
		isAllDatasEnd = false;
		isUnPayDatasEnd = false;
		isUnConfirmDatasEnd = false;
		isAcceptedDatasEnd = false;
		isRefusedDatasEnd = false;
		isCanceledDatasEnd = false;
		isNeedRefresh = true;
	}

	/**
	 * A null page leaves lists and flags unchanged. Seven items (fewer than 10) mark the end;
	 * exactly 10 do not, so one more request that returns 0 items is needed before the end flag is
	 * set.
	 */
	private void refreshOrderListDatas(int orderStatus, List<OrderListItemBean> orderList, boolean isRefresh){
		if (orderList != null){
			setOrderDatasEnd(orderStatus, (orderList.size() < ORDER_PAGE_SIZE));
			List<OrderListItemBean> list = getOrderDatasByStatus(orderStatus);
			if (isRefresh){
				list.clear();
				// Clears the stored rows for this user and status before onSuccess saves the new
				// page, so on a refresh the store holds only the latest first page.
				FendatroBaseApp.getInstance().getDb_Order().delete(FendatroBaseApp.getUserLoginId(), orderStatus);
			}
			list.addAll(orderList);
		}
	}

/////////////////////////////////////////////////////////////////
	//receiver
/////////////////////////////////////////////////////////////////

	public void startReceiverOrderDialog(String od_id, int od_status){
		// Checks only the login state; unlike the no-argument version it ignores
		// isOrderDialogShown and leaves isNeedRefresh unchanged.
		if (FendatroBaseApp.isLogin())
			showOrderReceiverDialog(od_id, od_status);
	}

	protected void startReceiverOrderDialog(){
		L.d("testttt", "startReceiverOrderDialog()");
		if(FendatroBaseApp.isLogin()){
			if(isOrderDialogShown){
				L.d("testttt", "startReceiverOrderDialog() - DialogShown");
				return;
			}
			// Uses the latest order notice stored for the logged-in user; when there is none,
			// nothing is shown.
			SystemNoticeItem noticeItem = FendatroBaseApp.getInstance().getDb_Notice().getLastOrderItem(FendatroBaseApp.getUserLoginId());
			if (noticeItem != null) {
				L.d("testttt", "startReceiverOrderDialog() - Receiver - OrderId:" +noticeItem.getStruct().getOd_id() + "   OrderStatus:" + noticeItem.getStruct().getOd_status());
				showOrderReceiverDialog(noticeItem.getStruct().getOd_id(), noticeItem.getStruct().getOd_status());
				setIsNeedRefresh(true);
			}
		}
	}

	protected abstract void showOrderReceiverDialog(final String od_id, int od_status);

	/**
	 * Statuses without their own case, such as UN_PAY, FINISH and REMARK, get the generic "status
	 * changed" text.
	 */
	protected String getOrderReceiverDialogMsg(int status){
		String msg;
		switch (status){
			case OrderStatus.ORDER_TYPE_UN_CONFIRMED:
				msg = "您收到一条新的订单！";
				break;
			case OrderStatus.ORDER_TYPE_ACCEPTED:
				msg = "您有一条订单已被接受";
				break;
			case OrderStatus.ORDER_TYPE_REFUSED:
				msg = "您有一条订单已被拒绝";
				break;
			case OrderStatus.ORDER_TYPE_CANCEU:
				msg = "您有一条订单已被旅行者取消";
				break;
			case OrderStatus.ORDER_TYPE_CANCEG:
				msg = "您有一条订单已被丸子取消";
				break;
		default:
			msg = "您有一条订单状态已经变更";
				break;
		}
		return msg;
	}
////////////////////////////////////////////////////////////////////////////////////////


	public interface OnOrderRequestListener{
		void onOrderRequestResult(boolean isSuccess);
	}
	
	protected abstract void sendOrderBroadcast(int orderStatus);

	/**
	 * As an inner class it writes into the enclosing manager's lists and flags. The shorter
	 * constructors default to a refresh at offset 0.
	 */
	class OrderRequestHandler extends FendatroHttpResponseHandler{
		private int orderStatus = -1;
		private boolean isRefresh = false;
		private int offset = 0;
		private OnOrderRequestListener listener;

		public OrderRequestHandler(Context context, int od_status, boolean isRefresh, int offset, OnOrderRequestListener listener){
			super(context);
			orderStatus = od_status;
			this.isRefresh = isRefresh;
			this.offset = offset;
			this.listener = listener;
		}

		public OrderRequestHandler(Context context, int od_status){
			this(context, od_status, null);
		}

		public OrderRequestHandler(Context context, int od_status, OnOrderRequestListener listener){
			this(context, od_status, true, 0, listener);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] data) {
			super.onSuccess(statusCode, headers, data);

			// A null parse result shows a retry toast, and a failed result shows the server's
			// message; in both cases the lists are kept and no listener or broadcast is fired.
			OrderListBean orderListBean = (OrderListBean)FendatroParse.getParseObjectListBean(data, OrderListBean.class);

			if (orderListBean == null){
				FendatroBaseApp.showToast("数据异常，请重试");
			} else if(!orderListBean.isSuccess()){
				orderListBean.showMessageWithCode();
			}else{
				// A zero timestamp counts as missing: the previous serverTimeDiff stays but is
				// marked as not valid.
				if (orderListBean.getTimestamp() != 0){
					serverTimeDiff = (new Date()).getTime() - orderListBean.getTimestamp() * 1000;
					isGetServerTimeDiff = true;
				}else{
					isGetServerTimeDiff = false;
				}

				refreshOrderListDatas(orderStatus, orderListBean.getOrderList(), isRefresh);

				// Saves the page on load-more as well as on refresh; only a refresh deleted the
				// older rows first.
				FendatroBaseApp.getInstance().getDb_Order().saveList(FendatroBaseApp.getUserLoginId(), orderListBean.getOrderList());

				// The listener takes priority, and the broadcast is sent only when there is no
				// listener.
				if(listener != null)
					listener.onOrderRequestResult(true);
				else
					sendOrderBroadcast(orderStatus);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);

			// A failed request never leaves an old time offset marked as valid.
			isGetServerTimeDiff = false;

			//如果联网失败，尝试使用本地数据;
            List<OrderListItemBean> dbList = FendatroBaseApp.getInstance().getDb_Order().getOrderListBeanByStatus(FendatroBaseApp.getUserLoginId(), offset, ORDER_PAGE_SIZE, orderStatus);

			// Falls back to the local database at the same offset and page size, so paging through
			// cached data behaves like paging the server; a refresh here clears only the memory
			// list for this status and keeps the stored rows.
			if (isRefresh && dbList != null)
				getOrderDatasByStatus(orderStatus).clear();
			// The end flag still comes from the cached page's size, so fewer than 10 cached rows
			// stop further paging until a refresh.
			refreshOrderListDatas(orderStatus, dbList, false);

			// The listener hears false even when cached rows were loaded into the list.
			if(listener != null)
				listener.onOrderRequestResult(false);
			else
				sendOrderBroadcast(orderStatus);
		}
	}

}
