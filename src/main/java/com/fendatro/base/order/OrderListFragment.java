/*
 * Shows one order status as a pull-to-refresh list, paging through OrderHelper.getOrderList.
 * curPage and curLoadDataMode together decide which page is requested and whether the answer
 * replaces the list or extends it. The list loads through an auto refresh shortly after setup. An
 * EventOrder event or a tap on the empty view also reloads it from the first page. The refresh
 * time is stored per status, so each status instance shows its own last-refresh time.
 */
package com.fendatro.base.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.listview.xlistview.XListView;
import com.dalnotra.view.util.RefreshViewTool;
import com.fendatro.base.FendatroBaseFragment;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.contants.LoadMode;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.base.order.adapter.OrderListAdapter;
import com.fendatro.base.order.event.EventOrder;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 不同的状态公用一个列表结构
 *
 */
public class OrderListFragment extends FendatroBaseFragment {
    private static final String INTENT_KEY_ORDER_STATUS = "orderStatus";
    /**
     * Zero-based page index of the next request; it is incremented only after a successful answer.
     */
    private int curPage = 0;
    private XListView orderListView;
    private OrderListAdapter adapter;
    private List<OrderListItemBean> orderList;

    /**
     * Status code passed to the server and used to choose the empty-view text; it falls back to 2
     * when no arguments were given.
     */
    private int orderStatus = 2;


    /**
     * Passes the status through the fragment arguments, which onCreate reads back.
     */
    public static OrderListFragment newInstance(int orderStatus){
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_KEY_ORDER_STATUS, orderStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderStatus = getArguments().getInt(INTENT_KEY_ORDER_STATUS);
        }
        // The adapter wraps this same list object, so clearing or adding to it in onSuccess
        // changes what the adapter shows once it is notified.
        orderList = new ArrayList<>();
        adapter = new OrderListAdapter(getActivity(), orderList);
    }

    @Override
    public int requestLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView(View rootView) {
        orderListView = (XListView) findView(R.id.order_list_fragment_listview);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, is used as the index into the adapter's list, and
                // negative ids are skipped.
                if(id >= 0){
                    OrderListItemBean orderBean = (OrderListItemBean)adapter.getList().get((int)id);
                    startOrderDetailScreen(orderBean);
                }
            }
        });

        orderListView.setPullRefreshEnable(true);
        orderListView.setPullLoadEnable(false);
        orderListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0; a successful answer then increments, so the next
                // load-more asks for page 1.
                curPage = 0;
                curLoadDataMode = LoadMode.Refresh;
                getOrderList();
            }

            @Override
            public void onLoadMore() {
                curLoadDataMode = LoadMode.LoadMore;
                getOrderList();
            }
        });
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        String emptyContent;
        // Grouped statuses share one message, matching the way the request sends 4/6/7 and 8/9
        // together.
        switch (orderStatus) {
            case 2:
                emptyContent = "您还没有订单哟！";
                break;
            case 3:
                emptyContent = "您还没有未确认的订单哟！";
                break;
            case 4:
            case 6:
            case 7:
                emptyContent = "您还没有已接受的订单哟！";
                break;
            case 5:
                emptyContent = "您还没有已拒绝的订单哟！";
                break;
            case 8:
            case 9:
                emptyContent = "您还没有已取消的订单哟！";
                break;
            default:
                emptyContent = "您还没有订单哟！";
                break;
        }

        setupEmptyView(orderListView, emptyContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads from the first page when the empty view is tapped.
                curPage = 0;
                getOrderList();
            }
        });

        // The key joins the class name and the status, for example "OrderListFragment_3", so each
        // status keeps its own refresh time.
        orderListView.setRefreshTime(RefreshViewTool.getRefreshTime(OrderListFragment.class.getSimpleName() + "_" + orderStatus));
        // Starts the first load through autoRefresh after 300 ms, which goes through onRefresh
        // with Refresh mode and page 0.
        orderListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                orderListView.autoRefresh();
            }
        }, 300);

        // The check keeps a repeated setViewData from registering a second time. onDestroy removes
        // the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * By greenrobot EventBus naming, this runs on the main thread for each posted EventOrder, and
     * it reloads the list from page 0.
     */
    public void onEventMainThread(EventOrder event) {
        curPage = 0;
        curLoadDataMode = LoadMode.Refresh;
        getOrderList();
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    private void startOrderDetailScreen(OrderListItemBean orderBean) {
        Intent intent = FendatroIntent.getOrderDetailActivityIntent(orderBean.getOd_id(), orderBean);
        startActivity(intent);
    }

    private void getOrderList() {
        OrderHelper.getInstance().getOrderList(getActivity(), curPage, orderStatus, new IDataCallback() {
            @Override
            public void onStart() {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object... objs) {
                // A refresh replaces the list and a load-more appends to it; objs[1] is the page
                // list and objs[0] the total count.
                if (curLoadDataMode == LoadMode.Refresh) {
                    orderList.clear();
                }
                orderList.addAll((Collection<OrderListItemBean>) objs[1]);
                curPage++;
                // Load-more stays enabled while fewer items are held than the server's total. With
                // a total of 23, pages 0 and 1 leave 10 and 20 items (still enabled), and page 2
                // reaches 23, which turns it off.
                if (orderList.size() < (Integer) objs[0]) {
                    orderListView.setPullLoadEnable(true);
                } else {
                    orderListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFinish(NetErrorBean errBean) {
                String time;
                if (curLoadDataMode == LoadMode.Refresh) {
                    orderListView.stopRefresh();
                    time = TimeUtil.getDateString();
                    RefreshViewTool.saveRefreshTime(OrderListFragment.class.getSimpleName() + "_" + orderStatus, time);
                    orderListView.setRefreshTime(time);
                } else if (curLoadDataMode == LoadMode.LoadMore) {
                    orderListView.stopLoadMore();
                }
                // This runs on success and on failure alike, so the spinner stops and the empty
                // view reflects errBean either way.
                adapter.notifyDataSetChanged();
                refreshEmptyView(errBean);
            }
        });
    }
}
