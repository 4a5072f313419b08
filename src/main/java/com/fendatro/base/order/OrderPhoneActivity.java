/*
 * Shows the contact details handed over in intent extras and dials the phone numbers when they are
 * tapped. initData reads the extras, initView finds the views and setViewData fills them. When the
 * show flag is false, the details are hidden and only a notice image is shown. Both phone numbers
 * get a "00" prefix when displayed and when dialed, and clicks are handled in onClick.
 */
package com.fendatro.base.order;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.lib.R;

public class OrderPhoneActivity extends FendatroBaseActivity implements View.OnClickListener{
	private RelativeLayout backView;
	private LinearLayout mainLayout;
	private LinearLayout infoLayout;
	private ImageView noteImageView;
	
	private LinearLayout innerPhoneLayout;
	private TextView innerPhoneTextView;
	
	private LinearLayout outterPhoneLayout;
	private TextView outterPhoneTextView;
	
	private LinearLayout qqLayout;
	private TextView qqTextView;
	private LinearLayout weChatLayout;
	private TextView weChatTextView;
	private LinearLayout emailLayout;
	private TextView emailTextView;
	
	/**
	 * False unless the intent sets it, so missing extras hide the contact details.
	 */
	private boolean isShown = false;
	private String innerPhone;
	private String outterPhone;
	private String qqString;
	private String wechatString;
	private String emailString;
	
	/**
	 * Extra keys are prefixed with the class name, so callers must use these constants when
	 * filling the intent.
	 */
	public static final String INTENT_KEY_IS_SHOWN = "OrderPhoneActivity.INTENT_KEY_IS_SHOWN";
	public static final String INTENT_KEY_INNER_PHONE = "OrderPhoneActivity.INTENT_KEY_INNER_PHONE";
	public static final String INTENT_KEY_OUTTER_PHONE = "OrderPhoneActivity.INTENT_KEY_OUTTER_PHONE";
	public static final String INTENT_KEY_QQ = "OrderPhoneActivity.INTENT_KEY_QQ";
	public static final String INTENT_KEY_WECHAT = "OrderPhoneActivity.INTENT_KEY_WECHAT";
	public static final String INTENT_KEY_EMAIL = "OrderPhoneActivity.INTENT_KEY_EMAIL";
	
	protected boolean needTranslucentStatus() {
		// Returns false, turning off the translucent status bar for this screen.
		return false;
	}
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_order_phone, false);
		setTitleVisible(false);
	}

	@Override
	public void initData(Bundle bundle) {
		if(getIntent()!=null){
			isShown = getIntent().getBooleanExtra(INTENT_KEY_IS_SHOWN, false);
			innerPhone = getIntent().getStringExtra(INTENT_KEY_INNER_PHONE);
			outterPhone = getIntent().getStringExtra(INTENT_KEY_OUTTER_PHONE);
			qqString = getIntent().getStringExtra(INTENT_KEY_QQ);
			wechatString = getIntent().getStringExtra(INTENT_KEY_WECHAT);
			emailString = getIntent().getStringExtra(INTENT_KEY_EMAIL);
		}
	}

	@Override
	public void initView() {
		backView = (RelativeLayout)findViewById(R.id.back_layout);
		mainLayout = (LinearLayout)findViewById(R.id.order_phone_activity_layout);
		infoLayout = (LinearLayout)findViewById(R.id.order_phone_activity_info_layout);
		noteImageView = (ImageView)findViewById(R.id.order_phone_activity_im);

		innerPhoneLayout = (LinearLayout)findViewById(R.id.order_phone_activity_inner_phone_layout);
		innerPhoneTextView = (TextView)findViewById(R.id.order_phone_activity_inner_phone_tv);
		outterPhoneLayout = (LinearLayout)findViewById(R.id.order_phone_activity_outter_phone_layout);
		outterPhoneTextView = (TextView)findViewById(R.id.order_phone_activity_outter_phone_tv);
		qqLayout = (LinearLayout)findViewById(R.id.order_phone_activity_qq_layout);
		qqTextView = (TextView)findViewById(R.id.order_phone_activity_qq_tv);
		weChatLayout = (LinearLayout)findViewById(R.id.order_phone_activity_wechat_layout);
		weChatTextView = (TextView)findViewById(R.id.order_phone_activity_wechat_tv);
		emailLayout = (LinearLayout)findViewById(R.id.order_phone_activity_email_layout);
		emailTextView = (TextView)findViewById(R.id.order_phone_activity_email_tv);
	}

	@SuppressLint("NewApi")
	@Override
	public void setViewData() {
		if(isShown){
			// The image is chosen by whether the package name contains "guide"; any other package
			// gets the tourist image.
			if(getPackageName().contains("guide")){
				noteImageView.setImageResource(R.drawable.order_guest_contact);
			}else{
				noteImageView.setImageResource(R.drawable.order_tourist_contact);
			}
			infoLayout.setVisibility(View.VISIBLE);

			// A non-empty number is shown with a "00" prefix, so "123" displays as "00123"; an
			// empty or missing value leaves the text blank.
			innerPhoneTextView.setText(AbStrUtil.isEmpty(innerPhone) ? "" : "00"+innerPhone);
			outterPhoneTextView.setText(AbStrUtil.isEmpty(outterPhone) ? "" : "00"+outterPhone);
			qqTextView.setText(AbStrUtil.isEmpty(qqString) ? "" : qqString);
			weChatTextView.setText(AbStrUtil.isEmpty(wechatString) ? "" : wechatString);
			emailTextView.setText(AbStrUtil.isEmpty(emailString) ? "" : emailString);
		}else{
			noteImageView.setImageResource(R.drawable.order_tourist_contact_none);
			infoLayout.setVisibility(View.GONE);
		}

		backView.setOnClickListener(this);
		innerPhoneLayout.setOnClickListener(this);
		outterPhoneLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		weChatLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		
		// setTextIsSelectable exists only from API 11. The text views also get the click listener
		// here, so tapping a number still dials it.
		if(Build.VERSION.SDK_INT >= 11){
			innerPhoneTextView.setOnClickListener(this);
			outterPhoneTextView.setOnClickListener(this);
			qqTextView.setOnClickListener(this);
			weChatTextView.setOnClickListener(this);
			emailTextView.setOnClickListener(this);
			
			innerPhoneTextView.setTextIsSelectable(true);
			outterPhoneTextView.setTextIsSelectable(true);
			qqTextView.setTextIsSelectable(true);
			weChatTextView.setTextIsSelectable(true);
			emailTextView.setTextIsSelectable(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back row and the two phone rows have branches; clicks on the QQ, WeChat and
		// email rows do nothing here.
		int viewId = v.getId();
		if (viewId == R.id.back_layout) {
			finish();
		} else if (viewId == R.id.order_phone_activity_inner_phone_layout
				|| viewId == R.id.order_phone_activity_inner_phone_tv) {
			callPhone(innerPhone);
		} else if (viewId == R.id.order_phone_activity_outter_phone_layout
				|| viewId == R.id.order_phone_activity_outter_phone_tv) {
			callPhone(outterPhone);
		}
	}
	
	/**
	 * 调用
	 * @param phone
	 */
	private void callPhone(String phone) {
		// Dials the stored number with "00" in front, the same form the screen displays.
		AbAppUtil.callPhone(OrderPhoneActivity.this, "00"+phone);
	}
}
