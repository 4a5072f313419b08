/*
 * Lets a guide adjust the price for each service type passed in through the intent. One
 * ServiceSettingCardView is built per entry, in ascending type order. Each card reports an edit
 * back through setPriceCallback, which sends it to the server via ServicePriceHelper.setPrice. An
 * accepted change is copied into the global service price bean in FendatroApp. A rejected or
 * failed one resets the card and shows the reason. Tapping the explanation text opens
 * MySerCountExplanActivity.
 */
package com.fendatro.guide.application.setting.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.ServiceConstants;
import com.fendatro.base.price.ServicePriceHelper;
import com.fendatro.base.price.ServicePriceItemBean;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.lib.view.BaseActivity;

import java.util.Map;
import java.util.TreeMap;

/**
 * @description 收费设置
 */
public class MySerCountSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key for the Serializable map from service type code to its price item.
	 */
	public static final String INTENT_KEY_SERVICE_PRICE_MAP = "INTENT_KEY_SERVICE_PRICE_MAP";
	private LinearLayout container;
	private TextView explanTextView;
	
	/**
	 * A TreeMap keeps the integer type keys sorted, which fixes the order of the cards on screen.
	 */
	private TreeMap<Integer, ServicePriceItemBean> serPriceMap = null;
	
	/**
	 * Entry i holds the card built for the i-th smallest service type.
	 */
	private ServiceSettingCardView[] cardViews = null;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_my_ser_count_setting);
		initTitle(getIntent().getStringExtra("activity_title"));
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent().hasExtra(INTENT_KEY_SERVICE_PRICE_MAP)) {
			// Copying into a new TreeMap sorts whatever map arrived, so keys {3, 1, 2} yield cards
			// for types 1, 2, 3.
			serPriceMap = new TreeMap<Integer, ServicePriceItemBean>(
					(Map<Integer, ServicePriceItemBean>) getIntent()
							.getSerializableExtra(INTENT_KEY_SERVICE_PRICE_MAP));
		}
	}

	@Override
	public void initView() {
		explanTextView = (TextView) findViewById(R.id.activity_ser_price_setting_explan_tv);
		container = (LinearLayout) findView(R.id.activity_ser_price_setting_container);
	}

	@Override
	public void setViewData() {
		// Without the price map or the shared service detail there is nothing to edit, so the
		// screen closes with a toast.
		if (serPriceMap == null) {
			showToast("丸子服务类型异常");
			finish();
		} else if (FendatroApp.getServiceDetailBean() == null) {
			showToast("未获取到丸子服务信息");
			finish();
		} else {
			fillViewData();

			SpannableStringBuilder style = new SpannableStringBuilder(
					getString(R.string.my_service_count_setting_tip));
			// Both spans run from character index 9 to the end of the tip text, so that tail is
			// underlined and drawn in the theme colour as the clickable part.
			style.setSpan(new UnderlineSpan(),
					9,
					getString(R.string.my_service_count_setting_tip).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.text_theme_color)),
					9,
					getString(R.string.my_service_count_setting_tip).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			explanTextView.setText(style);
			explanTextView.setOnClickListener(this);
		}
	}

	private void fillViewData() {
		Integer[] serviceTypes = new Integer[serPriceMap.size()];
		// The key set of a TreeMap iterates in ascending order, so the array is sorted too.
		serPriceMap.keySet().toArray(serviceTypes);
		cardViews = new ServiceSettingCardView[serviceTypes.length];
		ServiceSettingCardView cardView;
		
		for (int i = 0; i < serviceTypes.length; i++) {
			cardView = new ServiceSettingCardView(this);
			cardView.setViewData(serPriceMap.get(serviceTypes[i]));
			cardView.setCallBack(setPriceCallback);
			container.addView(cardView);
			cardViews[i] = cardView;
		}

	}
	
	/**
	 * Cards call back with values[0] as the card itself and values[1] as the edited price item.
	 */
	private IDataCallback setPriceCallback = new IDataCallback() {
		
		@Override
		public void onSuccess(Object... values) {
			if(values != null){
				setPrece((ServiceSettingCardView)values[0],(ServicePriceItemBean)values[1]);
			}
			
		}
	};
	
	private void setPrece(final ServiceSettingCardView cardView, final ServicePriceItemBean servicePriceItemBean){
		if(cardView == null && servicePriceItemBean == null){
			return;
		}
		// Sends the item's type, added amount and status; the reply arrives through the callback
		// below.
		ServicePriceHelper.setPrice(this, servicePriceItemBean.getPc_type(), servicePriceItemBean.getPc_add(), servicePriceItemBean.getPc_status(), new IDataCallback() {
			
			@Override
			public void onSuccess(Object... values) {
				if(values != null){
					ResultOnlyBean parse = (ResultOnlyBean) values[0];
					// Success responses update the shared price data without touching the card,
					// which already shows the new value.
					if(parse.isSuccess()){
						//修改全局城市丸子服务价格信息
						refreshServicePrice(servicePriceItemBean);
					}else{
						// The isDestroyed check avoids resetting a card after the activity has
						// gone, since the reply can arrive late.
						if(!isDestroyed() && cardView !=null)cardView.reset();
						showToast(ServiceConstants.getServiceTypeStr(servicePriceItemBean.getPc_type())+" 设置失败！"+"\n失败原因:"+parse.getError());
					}
				}
			}
			@Override
			public void onFinish(NetErrorBean netErrorBean) {
				super.onFinish(netErrorBean);
				// Network-level failures are reported through onFinish and also reset the card and
				// show the error message.
				if(!netErrorBean.isSucceed()){
					if(!isDestroyed() &&cardView != null)cardView.reset();
					showToast(ServiceConstants.getServiceTypeStr(servicePriceItemBean.getPc_type())+" 设置失败！"+"\n失败原因:"+netErrorBean.getErrMessge());
				}
			}
		});
		
	}
	
	private synchronized void refreshServicePrice(ServicePriceItemBean servicePriceItemBean){
		
		// Routes the item to the matching setter by type code, for example type 4 goes to
		// setPickCar5Item and type 6 to setWalkCar9Item. Codes outside 1 to 8 are ignored.
		switch (servicePriceItemBean.getPc_type()) {
		case 3:
			FendatroApp.getServicePriceBean().setPickItem(servicePriceItemBean);
			break;
		case 4:
			FendatroApp.getServicePriceBean().setPickCar5Item(servicePriceItemBean);
			break;
		case 1:
			FendatroApp.getServicePriceBean().setWalkItem(servicePriceItemBean);
			break;
		case 2:
			FendatroApp.getServicePriceBean().setWalkCar5Item(servicePriceItemBean);
			break;
		case 5:
			FendatroApp.getServicePriceBean().setWalkCar7Item(servicePriceItemBean);
			break;
		case 6:
			FendatroApp.getServicePriceBean().setWalkCar9Item(servicePriceItemBean);
			break;
		case 7:
			FendatroApp.getServicePriceBean().setPickCar7Item(servicePriceItemBean);
			break;
		case 8:
			FendatroApp.getServicePriceBean().setPickCar9Item(servicePriceItemBean);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_ser_price_setting_explan_tv:
			// The explanation screen is opened without extras.
			startActivity(new Intent(this, MySerCountExplanActivity.class));
			break;
		}
	}
}
