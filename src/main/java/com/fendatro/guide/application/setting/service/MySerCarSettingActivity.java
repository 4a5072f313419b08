/*
 * Shows two check boxes for the guide's car options and keeps them in step with the shared service
 * detail bean in FendatroApp. The stored ser_car value is a bit mask that seeds both boxes. Every
 * toggle posts the new combined mask to the server. A confirmed success writes the mask back to
 * the shared bean and marks the screen as changed, and a failure flips the toggled box back. On
 * leaving, the caller gets RESULT_OK only when at least one update succeeded.
 */
package com.fendatro.guide.application.setting.service;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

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

/**
 * 我的车
 * 
 */
public class MySerCarSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox carSevenCheckBox; //7座
	private CheckBox carSevenPlusCheckBox;//7座plus
	/**
	 * Set only after a confirmed server update and read by finishScreen to decide the activity
	 * result.
	 */
	private boolean isChanged = false;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_my_ser_car_setting);
		initTitle("我的车");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		
	}

	@Override
	public void initView() {
		carSevenCheckBox = (CheckBox) findViewById(R.id.my_ser_car_setting_activity_car_7_checkbox);
		carSevenPlusCheckBox = (CheckBox) findViewById(R.id.my_ser_car_setting_activity_car_7p_checkbox);
	}

	@Override
	public void setViewData() {
		// Bit 0x01 drives the first box and bit 0x02 the second, so ser_car 3 checks both, 2
		// checks only the plus box, and 0 checks neither.
		carSevenCheckBox.setChecked((FendatroApp.getServiceDetailBean().getSer_car() & 0x01) == 0x01);
		carSevenPlusCheckBox.setChecked((FendatroApp.getServiceDetailBean().getSer_car() & 0x02) == 0x02);	
		// Listeners are attached after the initial setChecked calls, so filling the boxes from
		// stored data does not post anything to the server.
		carSevenCheckBox.setOnCheckedChangeListener(this);
		carSevenPlusCheckBox.setOnCheckedChangeListener(this);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.my_ser_car_setting_activity_car_7_checkbox:
			carSevenCheckBox.setChecked(carSevenCheckBox.isChecked());
			setCarStatus(buttonView);
			break;
		case R.id.my_ser_car_setting_activity_car_7p_checkbox:
			carSevenPlusCheckBox.setChecked(carSevenPlusCheckBox.isChecked());
			setCarStatus(buttonView);
			break;
		}		
	}

	@Override
	public void onBackPressed() {
		finishScreen();
	}

	private void finishScreen() {
		// Without a successful update no result is set, so the caller sees the default result.
		if (isChanged) setResult(RESULT_OK);	
		finish();
	}

	private void revertCheck(CompoundButton checkView) {
		// Unhooking the listener stops the programmatic flip from re-entering onCheckedChanged and
		// sending another request.
		checkView.setOnCheckedChangeListener(null);
		checkView.setChecked(!checkView.isChecked());
		checkView.setOnCheckedChangeListener(this);
	}

	private void setCarStatus(final CompoundButton checkView) {
		// Rebuilds the whole mask from both boxes, not just the toggled one: seven-seat checked
		// and plus unchecked gives 0x01, both checked give 0x03.
		final int ser_car = (carSevenCheckBox.isChecked() ? 0x01 : 0x00)
				| (carSevenPlusCheckBox.isChecked() ? 0x02 : 0x00);
		
		HttpManager.post(this,
				FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_CAR),
				FendatroParams.setCarStatus(ser_car),
				new FendatroHttpResponseHandler(this, true, true) {
					
					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers,
								responseBody);
						ResultOnlyBean parseObject = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
						if(parseObject!=null&&parseObject.isSuccess()){
							// The shared bean changes only after the server accepts, so it keeps
							// the last confirmed value.
							FendatroApp.getServiceDetailBean().setSer_car(ser_car);
							isChanged = true;
						}else{
							if (parseObject != null)
								parseObject.showMessageWithCode();
							else
								showToast("操作失败，请重试");
							// On a rejected or failed request the box is set back to its previous state;
							// the listener is detached meanwhile so the change is not posted again.
							revertCheck(checkView);
						}							
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						// A transport failure undoes the toggle the same way as a rejected
						// response.
						revertCheck(checkView);
					}
				});

	}

}
