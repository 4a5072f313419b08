/*
 * Handles logout for the guide app: startLogout sends nothing to the server, and on success the
 * user is sent to the login screen and the launcher shortcut badge is reset to "0".
 */
package com.fendatro.guide.application.setting;

import com.dalnotra.util.AppShortCutUtil;
import com.fendatro.base.setting.BaseSettingActivity;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.StartActivity;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseSettingActivity {

	/**
	 * 向服务器注销用户
	 */
	@Override
	protected void startLogout() {

	}

	/**
	 * 注销成功
	 */
	@Override
	protected void logoutSuccess() {
		// 跳转到登录页面，并重置桌面图标上的数字
		FendatroApp.getInstance().startLoginScreen();
		AppShortCutUtil.addNumShortCut(this, StartActivity.class, false, "0", true, this.getString(R.string.app_name),
				R.drawable.ic_fendatro_guide);
	}

}
