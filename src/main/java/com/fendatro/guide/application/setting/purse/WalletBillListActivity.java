/*
 * Lists the wallet's bill entries in a pull-to-refresh list that pages through results from the
 * server. currentPage is the next page to request: a refresh resets it to zero, and a successful
 * non-empty reply advances it. Page zero replaces the list, and later pages append to it.
 * Load-more turns on only after a reply of at least ten items. Tapping an entry opens its detail
 * screen, and each finished request records the refresh time and updates the empty view.
 */
package com.fendatro.guide.application.setting.purse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.listview.xlistview.XListView;
import com.dalnotra.view.util.RefreshViewTool;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WalletBillListActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Key under which the last refresh time is saved and read.
	 */
	private String TAG = WalletBillListActivity.class.getSimpleName();
	
	private List<WalletBillItemBean> datas = new ArrayList<WalletBillItemBean>();
	private WalletBillListAdapter adapter;
	private int currentPage = 0;

	private XListView billListView;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_wallet_bill_list);
		initTitle("账单");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		adapter = new WalletBillListAdapter(this, datas);
	}

	@Override
	public void initView() {
		billListView = (XListView) findViewById(R.id.bill_list_activity_listview);
	}

	@Override
	public void setViewData() {
		billListView.setAdapter(adapter);
		billListView.setXListViewListener(this);
		billListView.setPullRefreshEnable(true);
		billListView.setPullLoadEnable(false);
		
		// 设置刷新时间
		billListView.setRefreshTime(RefreshViewTool.getRefreshTime(this, TAG));
		billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
				// The click position is one higher than the index in datas, so one is subtracted.
				WalletBillItemBean billItemBean = datas.get(position - 1);
				startBillDetailScreen(billItemBean);
			}
		});
		
		// Starts a pull refresh 150 ms after setup, so the list loads without user action.
		billListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				billListView.autoRefresh();
			}
		}, 150);

		setupEmptyView(billListView, "您还没有账单哟！", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the empty view reloads only when the user is logged in.
				if (FendatroApp.isLogin()) {
					billListView.autoRefresh();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		currentPage = 0;
		getWalletFlowList();
	}

	@Override
	public void onLoadMore() {
		getWalletFlowList();
	}

	private void startBillDetailScreen(WalletBillItemBean billItemBean) {
		Intent intent = new Intent(this, WalletBillDetailActivity.class);
		intent.putExtra("BillDetailActivity.INTENT_KEY_BILL_ITEM_BEAN", billItemBean);
		startActivity(intent);
	}

	private void getWalletFlowList() {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_WALLET_GET_FLOW),
				FendatroParams.walletGetFlowParams(currentPage, "CNY"),
				new FendatroHttpResponseHandler(this, true, "") {
					@Override
					public void onStart() {
						super.onStart();
						// The pull header is collapsed when the request starts, not when it ends.
						billListView.stopRefresh();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						WalletBillListBean billListBean = (WalletBillListBean) FendatroParse.getParseObjectListBean(responseBody, WalletBillListBean.class);
						if (billListBean == null) {
							FendatroApp.showToast("数据异常，请重试");
						} else if (!billListBean.isSuccess()) {
							billListBean.showMessageWithCode();
						} else if (billListBean.getCount() > 0) {
							if(currentPage == 0){
								datas.clear();
							}
							
							// Advances only after data arrives, so a failed page is requested
							// again on the next load-more.
							currentPage ++;
							List<WalletBillItemBean> list = billListBean.getResult();
							datas.addAll(list);
							adapter.notifyDataSetChanged();

							// 低于刷新数量不允许加载
							if (billListBean.getCount() < 10) {
								billListView.setPullLoadEnable(false);
							} else {
								billListView.setPullLoadEnable(true);
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success and failure alike, so the saved refresh time updates
						// even when the request failed.
						String refreshTime = TimeUtil.getDateStringWithFormate("yyyy-MM-dd HH:mm:ss");
						RefreshViewTool.saveRefreshTime(WalletBillListActivity.this, TAG, refreshTime);
						billListView.setRefreshTime(refreshTime);
						
						refreshEmptyView(this.getErrorBean());
					}
				});
	}
}
