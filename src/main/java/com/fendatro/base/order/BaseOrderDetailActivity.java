/*
 * Base screen for one order; subclasses decide how views are filled (resetViewData,
 * setViewVisible, setOrderStatus). loadXml sets the layout and a refresh button, initData reads
 * the order id from the intent, and initView binds the views. setViewData wires the click
 * handlers, marks the order read, subscribes to EventBus and starts loading through OrderHelper,
 * so it needs initView's views to be bound. orderBean is the shared state: it stays null until the
 * first successful load, and the subclass status hooks run only after it is set. EventOrder events
 * either reload the order or patch its status locally and refresh the views.
 */
package com.fendatro.base.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.AbStrUtil;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.OrderBean;
import com.fendatro.base.event.EventComment;
import com.fendatro.base.order.event.EventOrder;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

public abstract class BaseOrderDetailActivity extends FendatroBaseActivity implements View.OnClickListener {

	protected static final int REQUEST_CODE_ORDER_CANCEL=12;
	protected ImageView headerImageView;
	protected PullToZoomScrollViewEx scrollView;
	protected RelativeLayout scrollContentLayout;
	protected Button contactButton;
	protected TextView nameTextView;
	protected TextView depositTextView;
	protected TextView depositCurrencyTextView;
	protected TextView createTimeTextView;
	protected TextView identifierTextView;
	protected TextView statusTextView;
	protected RelativeLayout phoneLayout;
	protected TextView phoneTextView;
	protected ImageView phoneImageView;
	protected LinearLayout bookingDetailLayout;
	protected TextView dateTextView;
	protected TextView daysTextView;
	protected LinearLayout otherFeeLayout;
	protected LinearLayout depositRuleLayout;
	protected TextView viewDepositRuleTextView;
	protected LinearLayout cancelTripLayout;
	protected TextView cancelTripTextView;
	protected LinearLayout complainLayout;
	protected TextView complainTextView;
	protected LinearLayout flowLayout;
	protected TextView flowTextView;
	protected LinearLayout fastCommentLayout;
	protected TextView fastCommentTextView;
	protected LinearLayout statusLayout;
	protected RelativeLayout twoLineLayout;
	protected TextView countDownTitleTextView;
	protected TextView countDownDateTextView;
	protected TextView refusedTextView;
	protected Button refuseButton;
	protected Button acceptButton;
	protected LinearLayout orderHandleLayout;
	protected TextView handleTextView;

	/**
	 * orderId comes from the launching intent. orderBean is filled only by a successful
	 * getOrderDetail.
	 */
	protected String orderId;
	protected OrderBean orderBean;
	protected boolean isOverdue = false;

	@Override
	public void loadXml(){
		setAbContentView(R.layout.activity_order_detail);
		initTitle(R.string.order_detail_activity_title);
		// The right title button re-runs the same load used at start-up, acting as a manual
		// refresh.
		setRightTitleBtn("更新", R.color.text_white, 0, new View.OnClickListener() {

			@Override
            public void onClick(View v) {
	           getOrderDetail();
            }
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if(getIntent() != null){
			// A missing "order_id" extra leaves orderId null, which setViewData catches.
			orderId=getIntent().getStringExtra("order_id");
		}
	}

	@Override
	public void initView() {
		// The header, content and contact views are looked up within the pull-to-zoom scroll view,
		// while the status and handle views further down are looked up on the whole window.
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.order_detail_activity_scroll_view);
		headerImageView = (ImageView) scrollView
				.findViewById(R.id.order_detail_activity_header_iv);
		scrollContentLayout = (RelativeLayout) scrollView
		        .findViewById(R.id.order_detail_activity_scroll_content_layout);
		contactButton = (Button) scrollView
				.findViewById(R.id.order_detail_activity_contact_btn);

		nameTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_name_tv);
		depositTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_deposit_tv);
		depositCurrencyTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_deposit_currency_tv);
		createTimeTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_create_time_tv);
		identifierTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_identifier_tv);
		statusTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_status_tv);
		phoneLayout = (RelativeLayout) scrollView
				.findViewById(R.id.order_detail_activity_phone_layout);
		phoneTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_phone_tv);
		phoneImageView = (ImageView) scrollView
				.findViewById(R.id.order_detail_activity_phone_iv);
		bookingDetailLayout = (LinearLayout) scrollView
				.findViewById(R.id.order_detail_activity_booking_detail_layout);
		dateTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_order_info_date_tv);
		daysTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_order_info_days_tv);
		otherFeeLayout = (LinearLayout) scrollView
				.findViewById(R.id.order_detail_activity_other_fee_layout);
		depositRuleLayout = (LinearLayout) scrollView
				.findViewById(R.id.order_detail_activity_deposit_rule_layout);
		viewDepositRuleTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_deposit_rule_tv);
		fastCommentLayout = (LinearLayout) scrollView
				.findViewById(R.id.order_detail_activity_fast_comment_layout);
		fastCommentTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_fast_comment_tv);
		cancelTripLayout = (LinearLayout) scrollView
				.findViewById(R.id.order_detail_activity_cancel_trip_layout);
		complainLayout = (LinearLayout) scrollView
				.findViewById(R.id.order_detail_activity_complain_layout);
		flowLayout = (LinearLayout) scrollView
				.findViewById(R.id.order_detail_activity_flow_layout);
		cancelTripTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_cancel_trip_tv);
		complainTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_complain_tv);
		flowTextView = (TextView) scrollView
				.findViewById(R.id.order_detail_activity_flow_tv);
		
		statusLayout = (LinearLayout) findViewById(R.id.order_detail_activity_status_layout);
		twoLineLayout = (RelativeLayout) findViewById(R.id.order_detail_activity_status_2line_layout);
		countDownTitleTextView = (TextView) findViewById(R.id.order_detail_activity_count_down_title_tv);
		countDownDateTextView = (TextView) findViewById(R.id.order_detail_activity_count_down_date_tv);
		refusedTextView = (TextView) findViewById(R.id.order_detail_activity_refused_tv);
		orderHandleLayout = (LinearLayout) findViewById(R.id.order_detail_activity_order_handle_layout);
		handleTextView = (TextView) findViewById(R.id.order_detail_activity_handle_tv);
		refuseButton = (Button) findViewById(R.id.order_detail_activity_refuse_btn);
		acceptButton = (Button) findViewById(R.id.order_detail_activity_accept_btn);
	}

	@Override
	public void setViewData() {
		// Without an order id the screen shows a toast and closes. It then never registers on
		// EventBus and never loads.
		if (AbStrUtil.isEmpty(orderId)) {
			showToast("数据错误");
			finish();
		} else {
			
			headerImageView.setImageResource(R.drawable.image_loading_defult_discover);
			// The header is a square as wide as the screen.
			scrollView.setHeaderViewSize(ScreenManager.screenWidth,ScreenManager.screenWidth);
			ViewGroup.LayoutParams lp=scrollContentLayout.getLayoutParams();

			// 内容区域上移，与顶部图片部分重叠
			((LinearLayout.LayoutParams) lp).setMargins(0, ScreenManager.screenWidth*-1/6-140, 0,0);
			scrollContentLayout.setLayoutParams(lp);
			
			headerImageView.setOnClickListener(this);
			contactButton.setOnClickListener(this);
			phoneLayout.setOnClickListener(this);
			bookingDetailLayout.setOnClickListener(this);
			otherFeeLayout.setOnClickListener(this);
			depositRuleLayout.setOnClickListener(this);
			fastCommentLayout.setOnClickListener(this);
			cancelTripLayout.setOnClickListener(this);
			complainLayout.setOnClickListener(this);
			flowLayout.setOnClickListener(this);
			// The refused text is given no click handler, unlike its neighbours.
			refusedTextView.setOnClickListener(null);
			refuseButton.setOnClickListener(this);
			acceptButton.setOnClickListener(this);
			// On first entry orderBean is still null, so setStatusVisable does nothing here, and
			// resetViewData must cope with a null orderBean.
			resetViewData();
			setStatusVisable();
			// The order is marked read for the logged-in user as soon as it is opened, before its
			// details load.
			FendatroBaseApp.getInstance().getDb_Order().markOrderReaded(FendatroBaseApp.getUserLoginId(), orderId);
			// Registering before the load starts means events posted during or by the load reach
			// onEventMainThread.
			EventBus.getDefault().register(this);
			getOrderDetail();
		}
	}

	protected abstract void resetViewData();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register in setViewData, so no events are delivered to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(EventOrder event) {
		// Any notice_type other than -1 triggers a full reload, but only for the order on screen.
		// A -1 event patches the status locally when it matches, and it refreshes the views even
		// when it does not match or nothing is loaded yet.
		if (event.getNotice_type() != -1) {
			if (orderBean != null && orderBean.getOrderItem() != null
					&& orderBean.getOrderItem().getOd_id().equals(event.getOd_id())) {
				getOrderDetail();
			}
		}else{
			if (orderBean != null && orderBean.getOrderItem() != null
					&& orderBean.getOrderItem().getOd_id().equals(event.getOd_id())) {
				// 设置状态
				orderBean.getOrderItem().setOd_status(event.getOd_status());
			}
			// 重设状态
			resetViewData();
			setStatusVisable();
		}
	}

	/**
	 * Subclass status hooks are skipped until an order has loaded: setViewVisible runs first, then
	 * setOrderStatus.
	 */
	protected void setStatusVisable() {
		if (orderBean != null) {
			setViewVisible();
			setOrderStatus();
		}
	}

	/**
	 * 显示详细订单联系信息的界面
	 */
	protected void startOrderPhoneScreen(){
		if(orderBean==null){
			showToast("获取订单信息异常");
		}else if(orderBean.getUsers()==null){
			showToast("获取对方信息失败");
		}else{
			Intent phoneIntent = new Intent(this,OrderPhoneActivity.class);
			// Contact details are passed only for statuses 4, 6, 7, 8 and 9. For any other status
			// the phone screen is told to hide them.
			if (4 ==orderBean.getOrderItem().getOd_status()
		            ||6 ==orderBean.getOrderItem().getOd_status()
		            ||8 ==orderBean.getOrderItem().getOd_status()
		            ||9 ==orderBean.getOrderItem().getOd_status()
		            ||7 ==orderBean.getOrderItem().getOd_status()) {
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_IS_SHOWN", true);
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_INNER_PHONE", orderBean.getUsers().getUser_phone());
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_OUTTER_PHONE", orderBean.getUsers().getUser_bkphone());
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_QQ", orderBean.getUsers().getUser_qq());
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_WECHAT", orderBean.getUsers().getUser_wechat());
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_EMAIL", orderBean.getUsers().getUser_email());
			}else{
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_IS_SHOWN", false);
			}
			
			startActivity(phoneIntent);
		}
	}

	protected abstract void startHomepageScreen(String userId);
	
	protected void getOrderDetail() {
		// The loading dialog is shown in onStart and hidden in onFinish whatever the outcome. A
		// failed request shows its error message as a toast.
		OrderHelper.getInstance().getOrderBeanWithCache(BaseOrderDetailActivity.this, orderId, new IDataCallback() {

            @Override
            public void onStart() {
	            showLoadDialog();
            }

            @Override
            public void onSuccess(Object... objects) {
            	//保存订单基本信息
            	orderBean=(OrderBean)objects[0];
            	// For the guide app with status 4 or higher, this branch makes no direct view
            	// refresh. It posts an EventOrder, which this registered activity also receives,
            	// and any refresh depends on how onEventMainThread handles it.
            	if(FendatroBaseApp.getInstance().isGuideApp()&&(orderBean.getOrderItem().getOd_status()>=4)){
            		EventBus.getDefault().post(new EventOrder(orderBean.getOrderItem().getOd_id(),orderBean.getOrderItem().getOd_status()));
            	    // An EventComment is posted only when a guide remark or a complaint is
            	    // non-empty, and the remark wins. For example, an empty remark and a complaint
            	    // "x" send "x".
            	    if(!AbStrUtil.isEmpty(orderBean.getRemark().getGuide())||!AbStrUtil.isEmpty(orderBean.getComplaint())){
            	    	EventBus.getDefault().post(new EventComment(orderBean.getOrderItem().getOd_id(), 
            	    			 (!AbStrUtil.isEmpty(orderBean.getRemark().getGuide()))?orderBean.getRemark().getGuide():orderBean.getComplaint()));
            	    }
            	}else{
            		resetViewData();
            		setStatusVisable();
            	}
            }
            @Override
            public void onFinish(NetErrorBean netErrorBean) {
            	hideLoadDialog();
				// netErrorBean is dereferenced without a null check, so callers of this callback
				// must always supply one.
				if(!netErrorBean.isSucceed()){
					showToast(netErrorBean.getErrMessge());
				}
            }
        });
	}

	/**
	 * Called by setStatusVisable only after setViewVisible and only when orderBean is non-null.
	 */
	protected abstract void setOrderStatus();

	protected abstract void setViewVisible();

}
