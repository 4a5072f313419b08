/*
 * Hosts the guide app's main screen: a bottom tab bar whose positions 0 to 4 map to the message,
 * order, recommend, compass and "my" fragments. On creation it reads launch extras: whether to
 * reload details, whether to renew the token, and which tab to open. It then clears the
 * notifications that match that tab. In setViewData it can fire three network requests whose
 * parsed results are stored in the shared FendatroApp state. The flag field holds the tab chosen
 * by the intent and is kept in the saved-instance bundle; switchTabByTag turns it into a tab-bar
 * position, and NotePadService runs from view setup until onDestroy.
 */
package com.fendatro.guide.application;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.L;
import com.fendatro.base.BaseMainActivity;
import com.fendatro.base.BaseStartActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroMainTabHandler;
import com.fendatro.base.FendatroTabFragment;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.event.EventNetChange;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.order.OrderHelper;
import com.fendatro.base.price.ServicePriceBean;
import com.fendatro.base.price.ServicePriceHelper;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.comment.CommentListTwoRowActivity;
import com.fendatro.guide.application.compass.MainCompassFragment;
import com.fendatro.guide.application.message.MessageListFragment;
import com.fendatro.guide.application.message.notepad.NotePadService;
import com.fendatro.guide.application.order.OrderFragment;
import com.fendatro.guide.application.recommend.RecommendFragment;
import com.fendatro.guide.application.setting.SettingFragment;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

public class FendatroGuideActivity extends BaseMainActivity {
	/**
	 * 是否需要更新导游详情信息
	 */
	public final static String INTENT_KEY_IS_NEED_GET_INFO_DETAIL = "FendatroGuideActivity.INTENT_KEY_IS_NEED_GET_INFO_DETAIL";

	/**
	 * Holds the item_index extra, which is compared with the TAB_INDEX_* values rather than
	 * tab-bar positions; for example flag 2 (order) is shown as position 1 by switchTabByTag.
	 */
	private int flag = 0;// 当前选中页的标识
	/**
	 * Defaults to true, so a launch without the extra still fetches user, guide and price data in
	 * setViewData.
	 */
	private boolean isNeedGetData = true;

	/**
	 * 消息
	 */
	public final static int TAB_INDEX_MESSAGE = 1;
	/**
	 * 订单
	 */
	public final static int TAB_INDEX_ORDER = 2;
	/**
	 * 点评
	 */
	public final static int TAB_INDEX_COMMENT = 3;
	/**
	 * 设置
	 */
	public final static int TAB_INDEX_SETTING = 4;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_fendatro_guide);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			isNeedGetData = getIntent().getBooleanExtra(
					INTENT_KEY_IS_NEED_GET_INFO_DETAIL, true);
		}

		// After recreation the saved flag is read and clear() is called, but processExtraData
		// below then overwrites flag from the intent's item_index.
		if (savedInstanceState != null) {
			flag = savedInstanceState.getInt("cur_tab_flag", 1);
			clear();
		}
		processExtraData();
	}

	@Override
	protected void processExtraData() {
		// Either extra triggers a token renewal; only the strong extra's value is passed on, so
		// the plain extra alone renews with false.
		if (getIntent().getBooleanExtra("INTENT_KEY_IS_NEED_RENEW_TOKEN", false)
				|| getIntent().getBooleanExtra(
						"INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG", false)) {
			renewToken(getIntent().getBooleanExtra(
					"INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG", false), null);
		}
		// item_index defaults to 1 (message); the chosen flag decides which system notifications
		// are cleared: ids 2 to 4 for orders, id 1 for comments.
		flag = getIntent().getIntExtra("item_index", 1);
		if (flag == TAB_INDEX_MESSAGE) {
			FendatroApp.getInstance().getNotificationHelper().hideChatNotice();
		} else if (flag == TAB_INDEX_ORDER) {
			FendatroBaseApp.getInstance().getNotificationHelper().cancel(2);
			FendatroBaseApp.getInstance().getNotificationHelper().cancel(3);
			FendatroBaseApp.getInstance().getNotificationHelper().cancel(4);
		} else if (flag == TAB_INDEX_COMMENT) {
			FendatroBaseApp.getInstance().getNotificationHelper().cancel(1);
		}
		// Fetched only when logged in and no service detail is held yet, so repeated intents do
		// not refetch it.
		if (FendatroApp.isLogin() && FendatroApp.getServiceDetailBean() == null) {
			getServiceDetail();
		}
	}

	@Override
	public void initView() {
		super.initView();
		mTabView = findView(R.id.tabbarView);
	}

	@Override
	protected int requestContainerId() {
		return R.id.main_activity_content_layout;
	}

	@Override
	protected FendatroTabFragment getItem(int position) {
		FendatroTabFragment fragment = null;
		// Positions follow TabbarView's MAIN_TAB_* order; any unknown position falls back to the
		// message list.
		switch (position) {
		case 1: // 订单
			fragment = (FendatroTabFragment) OrderFragment.newInstance();
			break;
		case 2: // 推荐
			fragment = (FendatroTabFragment) RecommendFragment.newInstance();
			break;
		case 3:// 罗盘
			fragment = MainCompassFragment.newInstance();
			break;
		case 4:// 我的
			fragment = (FendatroTabFragment) SettingFragment.newInstance();
			break;
		case 0: // 消息
		default:
			fragment = (FendatroTabFragment) MessageListFragment.newInstance();
			break;
		}
		return fragment;
	}

	@Override
	protected void switchTabByTag() {
		// Maps TAB_INDEX flags onto tab-bar positions: order goes to position 1, comment to
		// position 4 plus the comment list screen when logged in, and anything else to position 0.
		if (flag == TAB_INDEX_ORDER) {
			mTabView.setCheckedItem(1);
		} else if (flag == TAB_INDEX_COMMENT) {
			mTabView.setCheckedItem(4);
			if (FendatroApp.isLogin())
				startActivity(new Intent(this, CommentListTwoRowActivity.class));
		} else {
			mTabView.setCheckedItem(0);
		}
	}

	@Override
	public void setViewData() {
		super.setViewData();
		FendatroApp.getUserInfoBean();

		// Skipped when the intent passed false for INTENT_KEY_IS_NEED_GET_INFO_DETAIL.
		if (isNeedGetData) {
			getUserDetail();
			getGuideDetail();
			updateAreaPrice();
		}
		// Started here and again when the network comes back; stopped in onDestroy.
		startService(new Intent(this, NotePadService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens for local ChangeTabBroadcast intents; the receiver is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(changeTabBroadcast, new IntentFilter("ChangeTabBroadcast.INTENT_FILTER_ACTION"));
	}

	private ChangeTabBroadcast changeTabBroadcast = new ChangeTabBroadcast(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(changeTabBroadcast);
		stopService(new Intent(this, NotePadService.class));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the key that initData and onRestoreInstanceState read back with a default of
		// 1.
		outState.putInt("cur_tab_flag", flag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		flag = savedInstanceState.getInt("cur_tab_flag", 1);
	}

	@Override
	protected void onLogin() {
		super.onLogin();
		// Login reinitialises the server connection and refreshes the tab badges; logout only
		// refreshes the badges.
		initServer();
		refreshBottomNum();
	}

	@Override
	protected void onLogout() {
		super.onLogout();
		refreshBottomNum();
	}

	@Override
	public void onEventMainThread(EventNetChange netState) {
		super.onEventMainThread(netState);
		if (netState.isNetAvalible()) {
			startService(new Intent(this, NotePadService.class));
		}
	}

	@Override
	protected void switchTab(int position) {
		setTitleVisible(true);
		// Only position 0 (messages) hides the title; positions 1 to 4 keep it visible.
		switch (position) {
		case 1:
		case 2:
		case 3:
		case 4:
			break;
		default:
			setTitleVisible(false);
			break;
		}
		// mContent tracks the shown fragment; changeToOrderTab relies on it to reach
		// OrderFragment.
		mContent = (FendatroTabFragment) adapter.switchFragment(position);
	}

	/**
	 * 获取用户详情
	 */
	private void getUserDetail() {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER),
				FendatroParams.getUserDetailParams(),
				new FendatroHttpResponseHandler(this, false) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// A parse failure shows a retry toast, and a server error shows its coded
						// message; only a successful, non-null result replaces the cached user
						// info.
						UserInfoBean baseBean = FendatroParse
								.getParseBean(responseBody, UserInfoBean.class);
						if (baseBean == null) {
							FendatroApp.showToast("数据异常，请重试");
						} else if (!baseBean.isSuccess()) {
							baseBean.showMessageWithCode();
						} else {
							if (baseBean.getResult() != null)
								FendatroApp.setUserInfoBean(baseBean.getResult());
						}
					}

				});
	}

	/**
	 * 获取当前服务详情
	 */
	private void getServiceDetail() {
		HttpManager.get(this, FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_GET_SERVICE_DETAIL), FendatroApp.getUserLoginId(),
				new FendatroHttpResponseHandler(this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<ServiceDetailBean> baseBean = FendatroParse.getParseBean(
								responseBody, ServiceDetailBean.class);
						// Failures are silent here; only a successful response updates the cached
						// service detail.
						if (baseBean != null && baseBean.isSuccess()) {
							L.i("获取服务详情成功");
							FendatroApp.setServiceDetailBean(baseBean.getResult());
						}
					}
				});
	}

	/**
	 * 获取导游详情
	 */
	private void getGuideDetail() {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_GET_GUIDE_DETAIL),
				FendatroParams.getGuideDetailParams(FendatroApp.getUserLoginId(), FendatroApp.getUserToken()),
				new FendatroHttpResponseHandler(this, false, false) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<GuideDetailBean> baseBean = FendatroParse
								.getParseBean(responseBody, GuideDetailBean.class);
						// An unparseable response returns quietly, unlike getUserDetail, which
						// shows a toast.
						if (baseBean == null) {
							return;
						}
						if (!baseBean.isSuccess()) {
							baseBean.showMessageWithCode();
						} else {
							FendatroApp.setUserDetailBean(baseBean.getResult());

						}
					}
				});
	}

	public void changeTabTo(int tabId) {
		mTabView.setCheckedItem(tabId);
	}

	public void changeToOrderTab(int status) {
		// Selects the order tab first; the sub-tab switch happens only if mContent is an
		// OrderFragment after that selection.
		mTabView.setCheckedItem(1);
		if (mContent instanceof OrderFragment) {
			((OrderFragment) mContent).switchOrderTab(status);
		}
	}

	@Override
	public void onEventMainThread(OrderListItemBean item) {
		super.onEventMainThread(item);
		refreshOrderNum();
	}

	private void refreshOrderNum() {
		// The order badge shows no count, so only 1 or 0 is passed to show or hide it.
		if (OrderHelper.getInstance().hasNewOrder()) {
			mTabView.setOrderNum(1);
		} else {
			mTabView.setOrderNum(0);
		}
	}

	@Override
	protected Class<? extends BaseStartActivity> requestStartActivityClass() {
		return StartActivity.class;
	}


	private void updateAreaPrice() {
		// Reads the user's area from the cached user info, so getUserInfoBean must be non-null
		// here; the first callback object is stored as the price bean.
		ServicePriceHelper.getServicePrice(this,FendatroApp.getUserLoginId(),FendatroApp.getUserInfoBean().getUser_area(),new IDataCallback(){
			@Override
			public void onSuccess(Object... objects) {
				if (objects!=null){
					FendatroApp.setServicePriceBean((ServicePriceBean)objects[0]);
				}
			}

		});
	}
}
