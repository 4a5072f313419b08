/*
 * Lets the guide switch two pickup options on or off, a walking pickup and a car pickup, shown as
 * selectable image buttons. Both buttons start from the ser_ppn and ser_ppc flags of the app-wide
 * service detail bean, where 1 means on. Each click posts the opposite of the button's current
 * state to the server. Only a successful reply writes the new flag back into that shared bean,
 * updates the button and marks the screen as changed, so that back press reports RESULT_OK to the
 * caller.
 */
package com.fendatro.guide.application.setting.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

public class MySerReceptionSettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton walkButton,carButton;
	/**
	 * Set only after a server-confirmed change; finishScreen turns it into RESULT_OK for the
	 * caller.
	 */
	private boolean isChanged = false;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_my_ser_reception_setting);
		initTitle("接送机");
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {
		walkButton = (ImageButton)findViewById(R.id.my_ser_reception_setting_activity_walk_btn);
		carButton = (ImageButton)findViewById(R.id.my_ser_reception_setting_activity_car_btn);
	}

	@Override
	public void setViewData() {
		// Relies on initView having bound both buttons; any flag value other than 1 shows the
		// option as off.
		walkButton.setSelected(FendatroApp.getServiceDetailBean().getSer_ppn()==1);
		carButton.setSelected(FendatroApp.getServiceDetailBean().getSer_ppc()==1);
		walkButton.setOnClickListener(this);
		carButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_ser_reception_setting_activity_walk_btn:
			// Sends the requested new state; the button is not flipped here but only in the
			// success callback, so a failed request leaves it as it was.
			setPickNormal(!walkButton.isSelected());
			break;
		case R.id.my_ser_reception_setting_activity_car_btn:
			setPickCar(!carButton.isSelected());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finishScreen();
	}
	
	private void finishScreen() {
		if(isChanged){
			setResult(RESULT_OK);
		}
		finish();
	}
	
	/**
	 * isOpen is final so the anonymous handler can write it back, stored in the bean as 1 or 0. A
	 * null parse result and a server-side failure take separate branches, and the latter shows the
	 * server's message with its code.
	 */
	private void setPickNormal(final boolean isOpen) {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_PICK_NORMAL), FendatroParams.setPickNormal(isOpen), new FendatroHttpResponseHandler(this, true, true) {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				if (resultOnlyBean != null && resultOnlyBean.isSuccess()) {
					FendatroApp.getServiceDetailBean().setSer_ppn(isOpen?1:0);
					isChanged = true;
					walkButton.setSelected(isOpen);
				} else if (resultOnlyBean != null) {
					resultOnlyBean.showMessageWithCode();
				} else {
					showToast("操作失败，请重试");
				}
			}
		});
	}
	
	private void setPickCar(final boolean isOpen) {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_PICK_CAR), FendatroParams.setPickCar(isOpen), new FendatroHttpResponseHandler(this, true, true) {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				if (resultOnlyBean != null && resultOnlyBean.isSuccess()) {
					FendatroApp.getServiceDetailBean().setSer_ppc(isOpen?1:0);
					isChanged = true;
					carButton.setSelected(isOpen);
				} else if (resultOnlyBean != null) {
					resultOnlyBean.showMessageWithCode();
				} else {
					showToast("操作失败，请重试");
				}
			}
		});
	}
}
