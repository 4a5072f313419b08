/*
 * Shows the orders of one status in a pull-to-refresh list backed by OrderListAdapter, taking its
 * rows from OrderManager's per-status data. The status arrives through the arguments set by
 * newInstance and is read in onCreate, which also builds the adapter and registers three local
 * broadcast receivers that are handed this fragment; onDestroy unregisters them. Pulling down
 * reloads and pulling up loads the next page. OrderManager reports back through
 * onOrderRequestResult, which ends the pull animation and rebinds the rows. For statuses 2 and 3,
 * a one-minute timer rebinds the list so the adapter's countdowns and expiry checks run again.
 */
package com.fendatro.guide.application.order.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.order.BaseOrderManager;
import com.fendatro.base.view.FendatroEmptyView;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.order.OrderDetailActivity;
import com.fendatro.guide.application.order.OrderEventBroadcast;
import com.fendatro.guide.application.order.OrderListBroadcast;
import com.fendatro.guide.application.order.OrderManager;
import com.fendatro.guide.application.order.OrderRefreshBroadcast;
import com.fendatro.guide.application.order.adapter.OrderListAdapter;
import com.fendatro.guide.lib.view.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单列表展示Fragment
 */
public class OrderListFragment extends BaseFragment implements BaseOrderManager.OnOrderRequestListener {

	/**
	 * The key is shared by newInstance, which writes it, and onCreate, which reads it.
	 */
	private static final String INTENT_KEY_ORDER_STATUS = "orderStatus";
	private static final long TIMER_PERIOD = 60 * 1000; // 计时周期：1分钟/次

	private PullToRefreshListView orderListView;
	private OrderListAdapter adapter;
	/**
	 * 2 applies when no arguments were set. The status selects the manager's data, the empty-view
	 * tip and whether the timer runs.
	 */
	private int orderStatus = 2; // 订单状态

	// 本地广播
	private OrderEventBroadcast orderEventBroadcast; // 订单事件广播
	/**
	 * Filters match on these action strings. The adapter's expiry broadcast is sent with the same
	 * event action.
	 */
	private IntentFilter eventIntentFilter = new IntentFilter("OrderEventBroadcast.INTENT_FILTER_ACTION");
	private OrderRefreshBroadcast orderRefreshBroadcast; // 订单刷新广播
	private IntentFilter refreshIntentFilter = new IntentFilter("OrderRefreshBroadcast.INTENT_FILTER_ACTION");
	private OrderListBroadcast orderListBroadcast; // 订单列表广播
	private IntentFilter listIntentFilter = new IntentFilter("OrderListBroadcast.INTENT_FILTER_ACTION");

	/**
	 * The timer is created only for statuses 2 and 3 and is cancelled in onDestroy. Timer runs its
	 * task on its own thread, so rebinds go through the Handler, which is tied to the looper of
	 * the thread that constructs the fragment.
	 */
	private Timer orderTimer = null; // 定时器（订单列表）
	private Handler handler = new Handler();

	/**
	 * 创建实例
	 */
	public static OrderListFragment newInstance(int orderStatus) {
		OrderListFragment orderListFragment = new OrderListFragment();
		Bundle args = new Bundle();
		args.putInt(INTENT_KEY_ORDER_STATUS, orderStatus);
		orderListFragment.setArguments(args);
		return orderListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			orderStatus = getArguments().getInt(INTENT_KEY_ORDER_STATUS);
		}
		// The adapter starts with the list the manager holds now, and notifyOrderListChanged later
		// swaps in a fresh one.
		adapter = new OrderListAdapter(getActivity(), OrderManager.getInstance().getOrderDatasByStatus(orderStatus),
				orderStatus);
		// 注册本地广播
		orderEventBroadcast = new OrderEventBroadcast(this);
		// Each registration here pairs with an unregistration in onDestroy, and both sides use the
		// application-level LocalBroadcastManager instance.
		LocalBroadcastManager.getInstance(FendatroApp.getInstance()).registerReceiver(orderEventBroadcast,
				eventIntentFilter);
		orderRefreshBroadcast = new OrderRefreshBroadcast(this);
		LocalBroadcastManager.getInstance(FendatroApp.getInstance()).registerReceiver(orderRefreshBroadcast,
				refreshIntentFilter);
		orderListBroadcast = new OrderListBroadcast(this);
		LocalBroadcastManager.getInstance(FendatroApp.getInstance()).registerReceiver(orderListBroadcast,
				listIntentFilter);
	}

	@Override
	public int requestLayoutId() {
		return R.layout.fragment_order_list;
	}

	@Override
	protected void initView(View rootView) {
		orderListView = (PullToRefreshListView) rootView.findViewById(R.id.order_list_fragment_listview);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				OrderListItemBean orderBean = (OrderListItemBean) adapter.getList().get(position - 1);
				startOrderDetailScreen(orderBean);
			}
		});
		// BOTH enables the pull-down and pull-up gestures, which reach getOrderList with true and
		// false respectively.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrderList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrderList(false);
			}
		});
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		emptyView = new FendatroEmptyView(getActivity());
		// Only statuses 2 and 3 start the timer, since only their rows show time-dependent text.
		// Statuses 4, 6 and 7 share one tip, as do 8 and 9, and any other value leaves the tip
		// unset.
		switch (orderStatus) {
		case 2: // 待支付
			initTimer();
			emptyView.setTips("您还没有订单哟！");
			break;
		case 3: // 待确认
			initTimer();
			emptyView.setTips("您还没有未确认的订单哟！");
			break;
		case 4: // 已接受
		case 6: // 已完成
		case 7: // 已评价
			emptyView.setTips("您还没有已接受的订单哟！");
			break;
		case 5: // 已拒绝
			emptyView.setTips("您还没有已拒绝的订单哟！");
			break;
		case 8: // 已取消（用户）
		case 9: // 已取消（导游）
			emptyView.setTips("您还没有已取消的订单哟！");
			break;
		}
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty view reloads from the start.
				getOrderList(true);
			}
		});
		((ViewGroup) orderListView.getParent()).addView(emptyView);
		// The empty view was added to the list's parent just above, which gives it a place in the
		// layout to appear when the adapter has no rows.
		orderListView.setEmptyView(emptyView);
		// Loads the manager's current data once the views exist.
		notifyOrderListChanged();
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer and clearing queued handler callbacks stops rebinds from reaching
		// the adapter after the fragment is destroyed.
		if (orderTimer != null) {
			orderTimer.cancel();
			orderTimer = null;
		}
		handler.removeCallbacksAndMessages(null);
		// 注销本地广播
		LocalBroadcastManager.getInstance(FendatroApp.getInstance()).unregisterReceiver(orderEventBroadcast);
		LocalBroadcastManager.getInstance(FendatroApp.getInstance()).unregisterReceiver(orderRefreshBroadcast);
		LocalBroadcastManager.getInstance(FendatroApp.getInstance()).unregisterReceiver(orderListBroadcast);
		super.onDestroy();
	}

	/**
	 * 获取当前订单状态
	 */
	public int getOrderStatus() {
		return orderStatus;
	}

	/**
	 * 刷新列表数据
	 */
	public void notifyOrderListChanged() {
		adapter.setList(OrderManager.getInstance().getOrderDatasByStatus(orderStatus));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化定时器(用于过期订单自动刷新)
	 */
	private void initTimer() {
		// The guard keeps one timer per fragment. A delay of 0 posts the first rebind at once,
		// then one every TIMER_PERIOD (60,000 ms).
		if (orderTimer == null) {
			orderTimer = new Timer();
			OrderTimerTask orderTimerTask = new OrderTimerTask();
			orderTimer.schedule(orderTimerTask, 0, TIMER_PERIOD);
		}
	}

	/**
	 * 启动订单详情页面
	 */
	private void startOrderDetailScreen(OrderListItemBean orderBean) {
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		intent.putExtra("OrderDetailActivity.INTENT_KEY_ORDER_LIST_ITEM_BEAN", orderBean);
		startActivity(intent);
	}

	/**
	 * 获取订单列表
	 * 
	 * @param isRefresh true表示下拉刷新，false表示分页加载下一页
	 */
	private void getOrderList(boolean isRefresh) {
		// When paging and the manager reports no more data for this status, no request is made and
		// the pull-up spinner is closed after 500 ms.
		if (!isRefresh && OrderManager.getInstance().isOrderDatasEnd(orderStatus)) {
			showToast("无新订单");
			orderListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					orderListView.onRefreshComplete();
				}
			}, 500);
		} else {
			OrderManager.getInstance().getOrderList(getActivity(), orderStatus, isRefresh, this);
		}
	}

	@Override
	public void onOrderRequestResult(boolean isNet) {
		// Called by OrderManager when a request ends. It closes the pull animation and rebinds
		// from the manager's data.
		orderListView.onRefreshComplete();
		notifyOrderListChanged();
	}

	public void testClick(View view) {
		orderListView.demo();
	}

	/**
	 * 定时器任务
	 */
	private class OrderTimerTask extends TimerTask {

		@Override
		public void run() {
			// The task runs on the timer's thread, so the rebind is posted to the handler rather
			// than touching the adapter directly.
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyOrderListChanged();
				}
			});
		}

	}

}
