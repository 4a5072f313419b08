/*
 * Hosts the tabbed home screen: it picks the tab to open from launch intent extras or saved state,
 * builds one fragment per tab position and sets the title bar for each. On start it may open a
 * crash report screen, renew the token and clear the notifications tied to the target tab. When
 * the user is logged in, it also loads order status lists and service details. It fetches the
 * user's details, listens for new orders to update the order badge, keeps the note service running
 * and listens for local tab-change broadcasts. The current tab flag is saved and restored under
 * one key across recreation.
 */
package com.fendatro.guide.application;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dalnotra.util.L;
import com.fendatro.base.BaseMainActivity;
import com.fendatro.base.BaseStartActivity;
import com.fendatro.base.FendatroMainTabHandler;
import com.fendatro.base.FendatroTabFragment;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.crash.ReportCrashActivity;
import com.fendatro.base.message.callback.EventNetChange;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.IListener.OnNewOrderListener;
import com.fendatro.guide.application.comment.CommentListTwoRowActivity;
import com.fendatro.guide.application.compass.MainCompassFragment;
import com.fendatro.guide.application.message.MessageListFragment;
import com.fendatro.guide.application.message.client.MessageReceiver;
import com.fendatro.guide.application.message.notepad.NotePadService;
import com.fendatro.guide.application.order.OrderFragment;
import com.fendatro.guide.application.order.OrderManager;
import com.fendatro.guide.application.recommend.RecommendFragment;
import com.fendatro.guide.application.setting.SettingFragment;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

public class MainActivity extends BaseMainActivity implements OnNewOrderListener{

	/**
	 * Tab flags come from the item_index extra and saved state. switchTab uses these numbers
	 * directly as positions, while switchTabByTag checks the tab bar at flag minus one for the
	 * message and order tabs.
	 */
	public static final int TAB_INDEX_MESSAGE=1;
	public static final int TAB_INDEX_ORDER=2;
	public static final int TAB_INDEX_COMMENT=3; 
	public static final int TAB_INDEX_SETTING=4; 
	/**
	 * Boolean intent extra; when it is false, setViewData skips fetching the user's details. A
	 * missing extra or a missing intent counts as true.
	 */
	public static final String INTENT_KEY_IS_NEED_GET_INFO_DETAIL = "MainActivity.INTENT_KEY_IS_NEED_GET_INFO_DETAIL";
	
	/**
	 * Last requested tab flag, defaulting to the message tab; it survives recreation through the
	 * cur_tab_flag key.
	 */
	private int flag = 0;
	private boolean isNeedGetData=true;
	private ChangeTabBroadcast changeTabBroadcast=new ChangeTabBroadcast(this);
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_main);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		
		if(getIntent()!=null)
			isNeedGetData = getIntent().getBooleanExtra(INTENT_KEY_IS_NEED_GET_INFO_DETAIL, true);
		
		// After a restart that follows a crash, the report screen is launched in a new task on
		// top, and normal startup still continues below it.
		if(FendatroApp.getInstance().isRestartAfterCollapse())
		{
			Intent intentRestart=new Intent(this, ReportCrashActivity.class);
			intentRestart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentRestart);
		}
		
		// A non-null saved state means the activity is being recreated, so the saved tab flag is
		// read back before processExtraData runs.
		if (savedInstanceState != null ) {
			flag = savedInstanceState.getInt("cur_tab_flag", TAB_INDEX_MESSAGE);
			clear();
		}
		processExtraData();
	}

	@Override
	protected void processExtraData() {
		
		// Either extra triggers a renewal, but only the strong extra's value is passed on, so a
		// plain request renews with false.
		if(getIntent().getBooleanExtra("INTENT_KEY_IS_NEED_RENEW_TOKEN", false)||getIntent().getBooleanExtra("INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG", false))
		{
			//重新获取Token
			renewToken(getIntent().getBooleanExtra("INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG", false), null);
		}
		
		// The intent's item_index replaces any flag restored above; with no extra, the message tab
		// is chosen.
		flag = getIntent().getIntExtra("item_index", TAB_INDEX_MESSAGE);
		
		// Clears the notifications tied to the tab being opened: chat for messages, ids 2 to 4 for
		// orders, and id 1 for the comment flag.
		if(flag==TAB_INDEX_MESSAGE)
		{
			FendatroApp.getInstance().getNotificationHelper().hideChatNotice();
		}
		else if(flag==TAB_INDEX_ORDER)
		{
			MessageReceiver.hideNotification(2);
			MessageReceiver.hideNotification(3);
			MessageReceiver.hideNotification(4);
		}
		else if(flag==TAB_INDEX_COMMENT)
		{
			MessageReceiver.hideNotification(1);
		}
		
		// Order and service data load only for a logged-in user. Cached status lists are read
		// before the network fetch, and service detail is fetched only while the app holds none.
		if(FendatroApp.isLogin())
		{
			//获取缓存中的订单状态列表
			OrderManager.getInstance().getAllLocalOrderStatusLists();
			//获取订单状态列表
			OrderManager.getInstance().getAllOrderStatusLists(this);
			//查看最新订单状态
			OrderManager.getInstance().startOrderReceiverScreen();
			
			//获取服务详情
			if(FendatroApp.getServiceDetailBean()==null)
				getServiceDetail();
		}
	
	}

	@Override
	public void initView() {
		super.initView();
		mTabView = (FendatroMainTabHandler)findView(R.id.tabbarView);
	}
	
	@Override
	protected int requestContainerId() {
		return R.id.main_activity_content_layout;
	}

	@Override
	protected FendatroTabFragment getItem(int position) {
		FendatroTabFragment fragment;
		switch (position) {
		case 1:
			fragment = OrderFragment.newInstance();
			break;
		case 2:
			fragment = RecommendFragment.newInstance();
			break;
		case 3:
			fragment = MainCompassFragment.newInstance();
			break;
		case 4:
			fragment = SettingFragment.newInstance();
			break;
		default:
			fragment = MessageListFragment.newInstance();
			break;
		}
		return fragment;
	}

	@Override
	protected void switchTabByTag() {
		// The comment flag has no tab of its own: it checks item 4 and, if the user is logged in,
		// opens the comment list on top. Any other flag falls back to item 0.
		if (flag == TAB_INDEX_ORDER) {
			mTabView.setCheckedItem(TAB_INDEX_ORDER-1);
		} else if(flag==TAB_INDEX_COMMENT){
			mTabView.setCheckedItem(TAB_INDEX_SETTING);
			if(FendatroApp.isLogin())
				startActivity(new Intent(this, CommentListTwoRowActivity.class));
		}
		else
		{
			mTabView.setCheckedItem(TAB_INDEX_MESSAGE-1);
		}
	}

	@Override
	public void setViewData() {
		
		super.setViewData();
		
		FendatroApp.getUserInfoBean();
		// Fetches user details unless the launch intent opted out, then registers for new-order
		// callbacks and starts the note service; onDestroy undoes the last two.
		if(isNeedGetData)
		{
			//获取用户具体信息（年龄等）
			getUserDetail();
		}
		
		//添加新订单监听器
		FendatroApp.newOrderEvents.add(this);
		
		//启动便签服务
		startService(new Intent(this, NotePadService.class));
	}
	
	/**
	 * Registers the tab-change receiver on every resume; senders must use the
	 * ChangeTabBroadcast.INTENT_FILTER_ACTION action string, and onDestroy unregisters it.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		//添加广播
		LocalBroadcastManager.getInstance(this).registerReceiver(changeTabBroadcast, new IntentFilter("ChangeTabBroadcast.INTENT_FILTER_ACTION"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//移除广播
		LocalBroadcastManager.getInstance(this).unregisterReceiver(changeTabBroadcast);
		FendatroApp.newOrderEvents.remove(this);
		
		//停止便签服务
		stopService(new Intent(this, NotePadService.class));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This is the same key that initData and onRestoreInstanceState read.
		outState.putInt("cur_tab_flag", flag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		flag = savedInstanceState.getInt("cur_tab_flag",TAB_INDEX_MESSAGE);
	}
	
	@Override
	public void onEventMainThread(EventNetChange netState) {
		
		super.onEventMainThread(netState);
		
		// Starting a service that is already running only delivers another start command, so the
		// note service is started again each time the network returns.
		if(netState.isNetAvalible())
		{
			//重新启动便签服务
			startService(new Intent(this, NotePadService.class));
		}
			
		
	}

	@Override
	protected void switchTab(int position) {
		
		// The title is shown by default and hidden only for positions outside 1 to 4, such as 0.
		setTitleVisible(true);
		
		switch (position) {
		case TAB_INDEX_MESSAGE:
			initTitle("订单", false);
			break;
		case TAB_INDEX_ORDER:
			initTitle("我的推荐", false);
			break;
		case TAB_INDEX_COMMENT:
			initTitle("指南", false);
			break;
		case TAB_INDEX_SETTING:
			initTitle("设置", false);
			// The button tests mContent when it is clicked, by which time it holds the fragment
			// assigned below; if that is not a settings fragment, the click does nothing.
			setRightTitleBtn("更新", R.color.text_white, R.color.transparent, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mContent instanceof SettingFragment)
					{
						((SettingFragment)mContent).refreshData();
					}
				}
			});
			break;

		default:
			setTitleVisible(false);
			break;
		}
		
		// Keeps the shown fragment in mContent, which the settings button and changeToOrderTab
		// test later.
		mContent = (FendatroTabFragment) adapter.switchFragment(position);
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserDetail() {

		// A null parse shows a retry toast and a failed result shows the server's message. Only a
		// successful result with a non-null body replaces the app-wide user info.
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER),
				FendatroParams.getUserDetailParams(),
				new FendatroHttpResponseHandler(this, false) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						super.onSuccess(statusCode, headers,
								responseBody);

						UserInfoBean infoBean = FendatroParse.getParseBean(responseBody, UserInfoBean.class);

						if(infoBean==null){
							FendatroApp.showToast("数据异常，请重试");
						}
						else if(!infoBean.isSuccess()){
							infoBean.showMessageWithCode();
						}
						else
						{
							if (infoBean.getResult() != null) {
								FendatroApp.setUserInfoBean(infoBean.getResult());
							}
						}
					}
				});
	}
	
	/**
	 * 获取服务详情
	 */
	private void getServiceDetail()
	{
		// Requests service detail for the logged-in id; only a parsed, successful response is
		// stored. Any failure leaves the stored detail null, so the next processExtraData call
		// asks again.
		HttpManager.get(this, 
				FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_GET_SERVICE_ID),
				FendatroApp.getUserLoginId(),
				new FendatroHttpResponseHandler(this,false,"") {
		
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
		
						super.onSuccess(statusCode, headers, responseBody);
						
						BaseBean<ServiceDetailBean> baseBean = FendatroParse.getParseBean(responseBody, ServiceDetailBean.class);
		
							if(baseBean!=null&&baseBean.isSuccess())
							{
								L.i("获取服务详情成功");
								FendatroApp.setServiceDetailBean(baseBean.getResult());
							}
					}
				});
	}

	public void changeTabTo(int tabId){
		// tabId goes to the tab bar unchanged, unlike the flag minus one used for the order tab.
		mTabView.setCheckedItem(tabId);
	}
	
	/**
	 * 切换tab
	 * @param status 切换到订单fragment下的哪个tab
	 */
	public void changeToOrderTab(int status){
		// The status is passed on only when the current content is an OrderFragment; otherwise it
		// is dropped.
		mTabView.setCheckedItem(TAB_INDEX_ORDER-1);
		
		if(mContent instanceof OrderFragment){
			((OrderFragment)mContent).switchOrderTab(status);
		}
	}

	@Override
	public void onNewOrder() {
		refreshOrderNum();
	}
	
	/**
	 * 刷新新订单数目
	 */
	private void refreshOrderNum()
	{
		// The badge is a flag, not a count: it is 1 when any new order exists, else 0.
		if(OrderManager.getInstance().hasNewOrder())
			mTabView.setOrderNum(1);
		else
			mTabView.setOrderNum(0);
		
	}

	@Override
	protected Class<? extends BaseStartActivity> requestStartActivityClass() {
		
		return StartActivity.class;
	}

}
