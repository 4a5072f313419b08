/*
 * Lists an order's flow entries, filtered by which app package is running. Under the guide package
 * only entries with of_type 1 or 4 are kept, and under the tourist package only 1 or 2; under any
 * other package the list stays empty. initData builds the filtered list and OrderFlowListAdapter,
 * and setViewData attaches the adapter.
 */
package com.fendatro.base.order;

import android.os.Bundle;
import android.widget.ListView;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.OrderItemFlowBean;
import com.fendatro.base.order.adapter.OrderFlowListAdapter;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单流程列表
 * 
 */
public class OrderFlowActivity extends FendatroBaseActivity {
    public static final String INTENT_KEY_ORDER_FLOW_LIST = "OrderFlowActivity.INTENT_KEY_ORDER_FLOW_LIST";
    private List<OrderItemFlowBean> datas;
    private ListView flowListView;
    private OrderFlowListAdapter adapter;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_order_flow);
        initTitle(R.string.order_flow_activity_title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Unchecked cast of the extra; a null or empty extra leaves an empty list instead of
        // failing.
        List<OrderItemFlowBean> temp = (List<OrderItemFlowBean>) getIntent().getSerializableExtra(INTENT_KEY_ORDER_FLOW_LIST);

        datas = new ArrayList<>();
        if (temp != null && temp.size() > 0) {
        	for(OrderItemFlowBean item : temp){
        		// The package name is compared ignoring case, so one shared screen shows different
        		// entry types in each app.
        		if(getPackageName().equalsIgnoreCase("com.fendatro.guide") && (item.getOf_type() == 1 || item.getOf_type() == 4)){
        			datas.add(item);
        		}else if(getPackageName().equalsIgnoreCase("com.fendatro.tourist") && (item.getOf_type() == 1 || item.getOf_type() == 2)){
        			datas.add(item);
        		}
        	}
        }
        
        adapter = new OrderFlowListAdapter(this, datas);
    }

    @Override
    public void initView() {
        flowListView = (ListView) findViewById(R.id.order_flow_activity_flow_listview);
    }

    @Override
    public void setViewData() {
        flowListView.setAdapter(adapter);
    }

}
