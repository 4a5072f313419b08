/*
 * Previews the booking screen for the user's own guide profile: it fills in the name and avatar
 * from the logged-in user, and both booking actions only show a toast.
 */
package com.fendatro.guide.application.setting;

import android.view.View;

import com.fendatro.base.booking.BasePreBookingActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;

/**
 * 向导详情预订
 * 
 * 
 */
public class PreBookingActivity extends BasePreBookingActivity {

	@Override
	public void setViewData() {
		super.setViewData();
		tv_name.setText(FendatroApp.getUserName());
		// This needs the cached user info to be loaded before the screen opens.
		BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(FendatroApp.getUserInfoBean().getUser_avatar()),
				iv_head, BitmapHelper.headOptions);
	}

	/**
	 * 预订
	 */
	public void OnClickGo(View v) {
		showToast("您不能预订自己哟！");
	}

	/**
	 * 退订政策
	 */
	public void OnClickRefund(View v) {
		showToast("您不能在这里查看自己的退订政策哟！");
	}

}
