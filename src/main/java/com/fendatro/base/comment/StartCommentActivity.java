/*
 * Screen that lets the user either comment on or complain about the other party of an order. It
 * reads the view_only, user_id and order_id extras. If an order id is present, it loads the order:
 * an order that already has a comment posts an EventComment and closes the screen; any other order
 * fills the order card. In the tourist app it also fetches the guide's service details and stores
 * them in its own intent, which is handed on when the tourist comment screen starts. A RESULT_OK
 * from either child screen is passed back and closes this one.
 */
package com.fendatro.base.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.AbStrUtil;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.OrderBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.base.event.EventComment;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.order.OrderHelper;
import com.fendatro.base.order.OrderType;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 评论或者投诉
 */
public class StartCommentActivity extends FendatroBaseActivity implements
		View.OnClickListener {

	/**
	 * Both request codes are handled the same way in onActivityResult.
	 */
	private static final int REQUEST_CODE_COMMENT_USER = 11;
	private static final int REQUEST_CODE_COMPLAIN_USER = 12;

	protected ImageView commentImageView, complainImageView;
	protected ImageView orderHeaderImageView ;
	protected TextView nameTextView, startDateTextView, dateCountTextView;
	protected TextView orderNumTextView, areaTextView ;
	protected TextView statusTextView;
	protected OrderBean orderBean ;

	/**
	 * When true, both actions only show a toast.
	 */
	protected boolean isViewOnly = false;
	protected String userId, orderId;
	/**
	 * Controls whether onBackPressed is allowed to leave the screen.
	 */
	protected boolean isCancleable = false ;
	protected LinearLayout orderLayout ;
	/**
	 * Read once in initData; it chooses the button images, whether guide details are fetched, and
	 * which comment or complaint screens start.
	 */
	private boolean isGuideApp = false;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_start_comment);
		initTitle("评论");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		isGuideApp = FendatroBaseApp.getInstance().isGuideApp();

		if (getIntent() != null) {
			isViewOnly = getIntent().getBooleanExtra("view_only", false);
			this.userId = getIntent().getStringExtra("user_id");
			this.orderId = getIntent().getStringExtra("order_id");
		}

		// In the guide app with an order id, for example order_id "123", the back button, swipe
		// and back key are all disabled. Only a failed order load in getOrder turns them back on.
		if(FendatroBaseApp.getInstance().isGuideApp()){
			if(AbStrUtil.isEmpty(orderId)){
				setBackBtnVisible(true);
				setSlidable(true);
				isCancleable = true;
			}else{
				setBackBtnVisible(false);
				setSlidable(false);
				isCancleable = false;
			}
		}else{ // 游客端直接
			setBackBtnVisible(true);
			setSlidable(true);
			isCancleable = true;
		}
	}
	
	@Override
	public void onBackPressed() {
		// When the flag is false the back press is ignored.
		if(isCancleable){
			super.onBackPressed();
		}
	}

	@Override
	public void initView() {
		orderLayout = (LinearLayout)findViewById(R.id.start_comment_activity_order_layout);
		areaTextView = (TextView) findViewById(R.id.start_comment_activity_order_area_tv) ;
		statusTextView = (TextView) findViewById(R.id.start_comment_activity_order_status_tv) ;
		orderHeaderImageView = (ImageView) findViewById(R.id.start_comment_activity_header_iv);
		nameTextView = (TextView) findViewById(R.id.start_comment_activity_name_textview);
		startDateTextView = (TextView) findViewById(R.id.start_comment_activity_start_date_tv);
		dateCountTextView = (TextView) findViewById(R.id.start_comment_activity_date_count_tv);
		orderNumTextView = (TextView) findViewById(R.id.start_comment_activity_order_num_tv);
		
		commentImageView = (ImageView) findViewById(R.id.start_comment_activity_start_comment_iv);
		complainImageView = (ImageView) findViewById(R.id.start_comment_activity_complain_iv);
	}

	@Override
	public void setViewData() {
		// The order card stays hidden until getOrder succeeds with an order that has not been
		// commented.
		orderLayout.setVisibility(View.GONE);
		commentImageView.setImageResource(requestCommentImageResource());
		complainImageView.setImageResource(requestComplainImageResource());
		commentImageView.setOnClickListener(this);
		complainImageView.setOnClickListener(this);
		getOrder();
		// This runs in the same pass as getOrder, so it uses the userId from the intent, not the
		// one setOrderViewData later takes from the order.
		getGuideServerTitle();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.start_comment_activity_start_comment_iv) {
			MobclickAgent.onEvent(this, "comment_or_complain", "comment");
			startCommentScreen();
		} else if (vId == R.id.start_comment_activity_complain_iv) {
			MobclickAgent.onEvent(this, "comment_or_complain", "cmplain");
			startComplainScreen();
		}
	}

	private void getOrder(){
		// Without an order id nothing is requested and the card stays hidden.
		if(!AbStrUtil.isEmpty(orderId)){
			OrderHelper.getInstance().getOrderBean(this, orderId, new IDataCallback() {

				@Override
				public void onStart() {
	
				}

				@Override
				public void onSuccess(Object... o) {
					// The callback's first argument is cast to OrderBean.
					StartCommentActivity.this.orderBean = (OrderBean)o[0];
					// A non-empty rm_id means the order already has a comment. The event carries
					// the order id and the real comment id, and then the screen closes.
					if(StartCommentActivity.this.orderBean != null 
							&& StartCommentActivity.this.orderBean.getOrderItem() != null
							&& !AbStrUtil.isEmpty(StartCommentActivity.this.orderBean.getOrderItem().getRm_id())){
							// 订单已评论
							EventBus.getDefault().post(new EventComment(
									StartCommentActivity.this.orderBean.getOrderItem().getOd_id(),
									StartCommentActivity.this.orderBean.getOrderItem().getRealRmId()));
							showToast("此订单已评论") ;
							finish();
					}else{
						orderLayout.setVisibility(View.VISIBLE);
						setOrderViewData();
					}
				}

				@Override
				public void onFinish(NetErrorBean errorBean) {
					// Only a reported failure unlocks leaving. A null errorBean, or a successful
					// one, leaves the flags as they are.
					if(errorBean != null && !errorBean.isSucceed()){
						showToast("获取订单失败") ;
						setBackBtnVisible(true);
						setSlidable(true);
						isCancleable = true;
					}
				}
			}) ;
		}
	}
	
	private void setOrderViewData(){
		if(orderBean != null){
			// This replaces the intent's userId with the order's user, and the comment and
			// complaint intents are then built with that id.
			this.userId = orderBean.getUsers().getUser_id() ;
			// The area name comes from the app's local area table, keyed by the order's od_area.
			AreaItemBean areaItemBean = FendatroBaseApp.getInstance().getDB_Area().getAreaItem(orderBean.getOrderItem().getOd_area()) ;
			areaTextView.setText(areaItemBean.getArea_name());
			statusTextView.setText(OrderType.getStatusOrderStr(orderBean.getOrderItem().getOd_status())) ;
			BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(orderBean.getUsers().getUser_avatar()),
					orderHeaderImageView, BitmapHelper.headOptions);
			nameTextView.setText(orderBean.getUsers().getUser_name());
			startDateTextView.setText(getString(R.string.order_detail_activity_order_date,
					orderBean.getOrderItem().getOd_start()));

			// The %1$d pattern needs an integer day count; a value of 3 gives "行程共3天".
			dateCountTextView.setText(String.format("行程共%1$d天", orderBean.getOrderItem()
					.getOd_days()));
			orderNumTextView.setText("订单号："+orderBean.getOrderItem().getOd_id());
		}
	}

	/*
	 * 获取导游服务标题
	 */
	private void getGuideServerTitle(){
		// This runs only in the tourist app, and only when a user id is known.
		if(!AbStrUtil.isEmpty(userId) && !isGuideApp){
			HttpManager.get(this,
					FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_SERVICE_GET_SERVICE_DETAIL),
					userId,
					new FendatroHttpResponseHandler(this) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							BaseBean<ServiceDetailBean> baseBean =
									FendatroParse.getParseBean(
											responseBody, ServiceDetailBean.class);

							if (baseBean != null
									&& baseBean.isSuccess()) {
								// The guide details go into this activity's own intent.
								// startCommentScreen passes getIntent() to the tourist comment
								// intent, so the details reach that screen only if this response
								// came back before the tap.
								getIntent().putExtra("user_id", userId) ;
								getIntent().putExtra("guide_name", baseBean.getResult().getUser_name()) ;
								getIntent().putExtra("guide_avatar", baseBean.getResult().getUser_avatar()) ;
								getIntent().putExtra("guide_service_title", baseBean.getResult().getSer_title()) ;
							}
						}
					}
				);
		}
	}
	
	private int requestCommentImageResource() {
		return isGuideApp ? R.drawable.start_comment_guide_comment
				: R.drawable.start_comment_tourist_comment;
	}

	private int requestComplainImageResource() {
		return isGuideApp ? R.drawable.start_comment_guide_complain
				: R.drawable.start_comment_tourist_complain;
	}

	private void startCommentScreen() {

		if (isViewOnly) {
			showToast("您不能在这里进行点评哟！");
		} else {
			// The guide app's screens take only the user and order ids; the tourist comment screen
			// also receives this activity's intent.
			if (isGuideApp) {
				// 导游发起对顾客的评论
				Intent commentIntent = FendatroIntent
						.getGuideCommentActivityIntent(userId, orderId);
				// The customer's name is added only when the order has loaded.
				if(orderBean != null){
					commentIntent.putExtra("user_name", orderBean.getUsers().getUser_name()) ;
				}
				startActivityForResult(commentIntent,
						REQUEST_CODE_COMMENT_USER);
			} else {
				// 游客发起对导游的评论。
				Intent commentIntent = FendatroIntent
						.getTouristCommentActivityIntent(getIntent(), userId, orderId);
				startActivityForResult(commentIntent,
						REQUEST_CODE_COMMENT_USER);
			}
		}
	}

	private void startComplainScreen() {
		if (isViewOnly) {
			showToast("您不能在这里进行投诉哟！");
		} else {
			if (isGuideApp) {
				// 导游投诉
				Intent complainIntent = FendatroIntent
						.getGuideComplainActivityIntent(userId, orderId);
				startActivityForResult(complainIntent,
						REQUEST_CODE_COMPLAIN_USER);
			} else {
				// 游客投诉
				Intent complainIntent = FendatroIntent
						.getTouristComplainActivityIntent(userId, orderId);
				startActivityForResult(complainIntent,
						REQUEST_CODE_COMPLAIN_USER);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQUEST_CODE_COMMENT_USER:
		case REQUEST_CODE_COMPLAIN_USER:
			// Any other result code, for example cancel, leaves this screen open so the user can
			// try again.
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		}
		
	}
}
