/*
 * Shows the user's wallet as a list header (status, three amounts and a masked Alipay account)
 * above a paged list of bill flow entries, each with a withdraw button. setViewData loads the
 * wallet through getWallet and starts a list refresh; getWalletFlowList fetches page curPage and
 * appends into datas, the list the adapter holds. walletBean is shared by the header and the
 * adapter: withdraw is enabled only while the status is STATUS_NORMAL. Each wallet change, whether
 * from the server or from an EventBus post, therefore redraws both. crashFlow requests a
 * withdrawal for one bill and marks that row paid locally on success.
 */
package com.fendatro.guide.application.setting.purse;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.listview.xlistview.XListView;
import com.dalnotra.view.util.RefreshViewTool;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.LoadMode;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.setting.purse.PurseConstants.BillStatus;
import com.fendatro.guide.application.setting.purse.PurseConstants.PurseStatus;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的钱包Activity
 * 
 */
public class PurseActivity2 extends BaseActivity {
	/**
	 * Key under which each list refresh time is saved through RefreshViewTool.
	 */
	private String TAG = PurseActivity2.class.getSimpleName();

	private View head_view;
	// 我的钱包头部视图
	private TextView tv_balance_label, tv_balance_num;
	private TextView tv_uncomplete_label, tv_uncomplete_num;
	private TextView tv_withdraw_label, tv_withdraw_num;
	private TextView tv_account_name;
	private ImageView iv_arrow;

	/**
	 * The adapter gets this same instance in initData. It is changed in place and followed by
	 * notifyDataSetChanged, so reassigning it would detach the adapter from the data.
	 */
	private List<WalletBillItemBean> datas = null;
	private WalletBillAdapter adapter;
	/**
	 * Null until getWallet succeeds or an event arrives; refreshHeadView and
	 * WalletBillAdapter.convert both read it at draw time.
	 */
	private WalletBean walletBean;
	private XListView billListView;

	/**
	 * Zero-based index of the next page to request; onRefresh resets it, and only a successful
	 * non-empty page advances it.
	 */
	private int curPage = 0;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_purse2);
		initTitle("我的钱包");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		datas = new ArrayList<WalletBillItemBean>();
		adapter = new WalletBillAdapter(this, datas);
	}

	@Override
	public void initView() {
		billListView = (XListView) findView(R.id.activity_guide_purse_lv);

		billListView.setPullRefreshEnable(true);
		// Load-more stays off until a loaded page shows the server has more rows than are held.
		billListView.setPullLoadEnable(false);
		billListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting the page before the request makes a refresh fetch the first page. The
				// mode decides in onSuccess whether old rows are cleared, and in onFinish which
				// indicator stops.
				curPage = 0;
				curLoadDataMode = LoadMode.Refresh;
				getWalletFlowList();
			}

			@Override
			public void onLoadMore() {
				curLoadDataMode = LoadMode.LoadMore;
				getWalletFlowList();
			}
		});
		// 列表头部的钱包、账号信息
		head_view = LayoutInflater.from(this).inflate(R.layout.layout_purse_head, null);
		tv_balance_label = (TextView) findView(head_view, R.id.activity_purse_head_balance_label_tv);
		tv_balance_num = (TextView) findView(head_view, R.id.activity_purse_head_balance_num_tv);
		tv_uncomplete_label = (TextView) findView(head_view, R.id.activity_purse_head_uncomplete_label_tv);
		tv_uncomplete_num = (TextView) findView(head_view, R.id.activity_purse_head_uncomplete_num_tv);
		tv_withdraw_label = (TextView) findView(head_view, R.id.activity_purse_head_withdraw_label_tv);
		tv_withdraw_num = (TextView) findView(head_view, R.id.activity_purse_head_withdraw_num_tv);
		tv_account_name = (TextView) findView(head_view, R.id.activity_purse_head_account_name_tv);
		iv_arrow = (ImageView) findView(head_view, R.id.activity_purse_head_arrow_iv);
	}

	@Override
	public void setViewData() {
		billListView.addHeaderView(head_view);
		billListView.setAdapter(adapter);
		billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows (the list's refresh header and the wallet header) hold no bill.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof WalletBillItemBean) {
					startBillDetailScreen((WalletBillItemBean) item);
				}
			}
		});
		// getWallet is asynchronous, so this refreshHeadView paints zero amounts and default
		// labels; the real values arrive when getWallet's success calls refreshHeadView again.
		getWallet();
		refreshHeadView();

		// Runs 300 ms later on the UI thread, after setViewData has returned.
		billListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				billListView.autoRefresh();
			}
		}, 300);

		// Registered last and unregistered in onDestroy. EventBus delivers onEventMainThread
		// methods on the main thread, so the event handler may touch views.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Receives the WalletBean posted by BindPayAccountActivity after binding. The adapter is
	 * notified as well as the header because convert chooses each withdraw button's state from
	 * walletBean.
	 */
	public void onEventMainThread(WalletBean walletBean) {
		this.walletBean = walletBean;
		refreshHeadView();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新我的钱包头部信息
	 */
	private void refreshHeadView() {
		// All three labels are reset first, because the balance label is replaced by status text
		// further down when a wallet is present.
		tv_balance_label.setText(getString(R.string.purse_balance));
		tv_uncomplete_label.setText(getString(R.string.purse_balance_uncomplete));
		tv_withdraw_label.setText(getString(R.string.purse_balance_withdraw_total));
		if (walletBean != null && walletBean.getTotal() != null) {
			// Each amount is shown as the getter's value after a ¥ sign; with no wallet or no
			// totals, ¥0.00 is shown instead.
			tv_balance_num.setText(String.format("¥%s", walletBean.getTotal().getLock()));
			tv_uncomplete_num.setText(String.format("¥%s", walletBean.getTotal().getBalance()));
			tv_withdraw_num.setText(String.format("¥%s", walletBean.getTotal().getHistory()));

			tv_balance_label.setText(PurseUtils.getPurseStatusStr(this, walletBean.getWa_status()));
			tv_account_name.setText(String.format("支付宝账号: %s", PurseUtils.getHiddenAccount(walletBean.getWa_account())));
		} else {
			tv_balance_num.setText("¥0.00");
			tv_uncomplete_num.setText("¥0.00");
			tv_withdraw_num.setText("¥0.00");
		}
		// Any status other than STATUS_NORMAL makes the header tappable: -1 set by getWallet when
		// no account is stored, or STATUS_LOCK set by the bind screen. A normal status removes the
		// listener and hides the arrow.
		if (walletBean != null && walletBean.getWa_status() != PurseStatus.STATUS_NORMAL) {
			iv_arrow.setVisibility(View.VISIBLE);
			// 头部钱包账号状态、及账号姓名的点击事件
			head_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The field is read again at tap time, since the listener outlives the call
					// that installed it.
					if (walletBean != null) {
						Intent intent = new Intent(PurseActivity2.this, PurseDetailActivity.class);
						// The whole wallet goes to PurseDetailActivity under the literal key
						// item_wallet_bean.
						intent.putExtra("item_wallet_bean", walletBean);
						startActivity(intent);
					}
				}
			});
		} else {
			iv_arrow.setVisibility(View.INVISIBLE);
			head_view.setOnClickListener(null);
		}
	}

	/**
	 * 获取个人钱包
	 */
	private void getWallet() {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_WALLET_GET),
				FendatroParams.walletGetWalletParams("CNY"), new FendatroHttpResponseHandler(this, true, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<WalletBean> result = FendatroParse.getParseBean(responseBody, WalletBean.class);
						if (result == null) {
							FendatroApp.showToast("数据异常，请重试");
						} else if (result.isSuccess()) {
							walletBean = result.getResult();
							// An empty account forces the status to -1 (the STATUS_UNBIND value)
							// whatever the server sent. As a result the header shows the unbound
							// text and is tappable, and every withdraw button is disabled.
							if (AbStrUtil.isEmpty(walletBean.getWa_account())) {
								walletBean.setWa_status(-1);
							}
							refreshHeadView();
						} else {
							result.showMessageWithCode();
						}
					}
				});
	}

	/**
	 * 获取账户流动列表
	 */
	private void getWalletFlowList() {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_WALLET_GET_FLOW),
				FendatroParams.walletGetFlowParams(curPage, "CNY"), new FendatroHttpResponseHandler(this, true, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						WalletBillListBean result = (WalletBillListBean) FendatroParse.getParseObjectListBean(responseBody,
								WalletBillListBean.class);
						if (result == null) {
							FendatroApp.showToast("数据异常，请重试");
						} else if (result.isSuccess()) {
							// getCount is compared against the held row count, so it acts as the
							// server's total. Example: a total of 25 with 10 rows per page enables
							// load-more after pages 0 and 1 (10, 20 < 25) and disables it after
							// page 2 (25). A total of 0 changes nothing, not even the rows shown
							// before a refresh.
							if (result.getCount() > 0) {
								if (curLoadDataMode == LoadMode.Refresh) {
									datas.clear();
								}
								curPage++;
								List<WalletBillItemBean> list = result.getResult();
								datas.addAll(list);
								adapter.notifyDataSetChanged();

								if (datas.size() < result.getCount()) {
									billListView.setPullLoadEnable(true);
								} else {
									billListView.setPullLoadEnable(false);
								}

							}
						} else {
							result.showMessageWithCode();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after success and failure alike, so the refresh or
						// load-more indicator always stops and the time is saved under TAG.
						String refreshTime = TimeUtil.getDateStringWithFormate("yyyy-MM-dd HH:mm:ss");
						RefreshViewTool.saveRefreshTime(TAG, refreshTime);
						billListView.setRefreshTime(refreshTime);
						if (curLoadDataMode == LoadMode.Refresh) {
							billListView.stopRefresh();
						} else {
							billListView.stopLoadMore();
						}
					}
				});
	}

	/**
	 * 打开账单详细页面
	 */
	private void startBillDetailScreen(WalletBillItemBean billItemBean) {
		Intent openBillDetail = new Intent(this, WalletBillDetailActivity.class);
		{
			// The bill is passed under this literal key.
			openBillDetail.putExtra("BillDetailActivity.INTENT_KEY_BILL_ITEM_BEAN", billItemBean);
		}
		startActivity(openBillDetail);
	}

	/**
	 * Declared as an inner class so convert can read the activity's current walletBean.
	 */
	class WalletBillAdapter extends BaseListAdapter<WalletBillItemBean> {

		public WalletBillAdapter(Context context, List<WalletBillItemBean> datas) {
			super(context, datas, R.layout.item_wallet_bill_list);
		}

		@Override
		public void convert(ViewHolder holder, final WalletBillItemBean item) {
			TextView tv_type = (TextView) holder.getView(R.id.bill_list_item_type_tv);
			TextView tv_money = (TextView) holder.getView(R.id.bill_list_item_money_tv);
			Button btn_withdraw = (Button) holder.getView(R.id.bill_list_item_withdraw_btn);
			TextView tv_order_num = (TextView) holder.getView(R.id.bill_list_item_order_num_tv);
			TextView tv_date = (TextView) holder.getView(R.id.bill_list_item_date_tv);

			tv_type.setText(PurseUtils.getBillTypeStr(item.getOf_type()));
			tv_money.setText(item.getMoneyStr());
			// 钱包状态正常时，流水状态为1的可进行提现。
			if (walletBean != null && walletBean.getWa_status() == PurseStatus.STATUS_NORMAL) {
				// Only here, with a normal wallet, does a bill's status choose the button: status
				// 1 enables it, 2 or 3 shows in progress, 4 shows done.
				switch (item.getOf_status()) {
				case BillStatus.FLOW_STATUS_CREATE:// 1
					btn_withdraw.setEnabled(true);
					btn_withdraw.setText("提现");
					break;
				case BillStatus.FLOW_STATUS_PROCESS:// 2
				case BillStatus.FLOW_STATUS_PAY:// 3
					btn_withdraw.setEnabled(false);
					btn_withdraw.setText("提现中");
					break;
				case BillStatus.FLOW_STATUS_FINISH:// 4
					btn_withdraw.setEnabled(false);
					btn_withdraw.setText("已完成");
					break;
				// An unknown status leaves the text and enabled state that the reused row view
				// already had.
				default:
					break;
				}
				// The listener is attached to every row, but it can only fire while the button is
				// enabled.
				btn_withdraw.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						crashFlow(v, item);
					}
				});
			} else {
				// With no wallet yet, or a non-normal status, every row's button is disabled.
				btn_withdraw.setEnabled(false);
				btn_withdraw.setText("提现");
			}
			tv_order_num.setText(String.format("单号:\t%s", item.getOf_id()));
			tv_date.setText(TimeUtil.getDateStringFromPhpTime(item.getOf_utime()));
		}
	}

	/**
	 * 提现
	 * 
	 * @param v
	 *            提现按钮
	 */
	private void crashFlow(final View v, final WalletBillItemBean billItemBean) {
		// The request is built here from the login id, the token and the bill's of_id.
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroApp.getUserLoginId());
		params.put("token", FendatroApp.getUserToken());
		params.put("of_id", billItemBean.getOf_id());

		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_WALLET_CASH_FLOW), params,
				new FendatroHttpResponseHandler(this, true, true) {
					@Override
					public void onStart() {
						super.onStart();
						// The button stays disabled while the request is in flight so repeated
						// taps cannot send duplicate withdrawals; onFinish enables it again.
						if (v != null) {
							v.setEnabled(false);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ResultOnlyBean result = FendatroParse.getParseObjectBean(responseBody,
								ResultOnlyBean.class);
						if (result != null) {
							if (result.isSuccess()) {
								result.showMessageWithCode();
								showCustomDialog("提现成功", getString(R.string.purse_withdraw_succeed_tips),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}, null);

								// The matching row is found by of_id and set to FLOW_STATUS_PAY,
								// so it redraws as in progress and disabled without a reload; only
								// the first match changes.
								for (WalletBillItemBean item : datas) {
									if (item.getOf_id().equals(billItemBean.getOf_id())) {
										item.setOf_status(BillStatus.FLOW_STATUS_PAY);
										adapter.notifyDataSetChanged();
										break;
									}
								}
							} else {
								// For result code 1008 the dialog tells the user to confirm the
								// trip's end first; its positive button opens the order detail for
								// the bill's od_id, and its negative button only dismisses.
								if (result.getCode() == 1008) {
									showCustomDialog(
											"提示",
											"亲爱的丸子，您还未结束行程，请先去订单页面“确认行程结束并收款”，再来提现。",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													// 跳转到订单
													startActivity(FendatroIntent.getOrderDetailActivityIntent(
															billItemBean.getOd_id(), null));
												}
											}, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
								} else {
									result.showMessageWithCode();
								}
							}
						} else {
							// Reached when the response body could not be parsed into a result.
							showToast("解析错误");
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (v != null) {
							v.setEnabled(true);
						}
					}
				});
	}
}
