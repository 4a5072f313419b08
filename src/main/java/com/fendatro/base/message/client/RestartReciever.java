/*
 * A broadcast receiver that logs each intent with the package and process name, records one
 * analytics event for each known action, then calls clearWearyCheck on the VConnManager singleton.
 * Boot, battery, user-present and screen-on actions always reach that call; a connectivity change
 * reaches it only while a network is available.
 */
package com.fendatro.base.message.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.tcms.VConnManager;
import com.alibaba.wxlib.util.SysUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.NetUtil;
import com.umeng.analytics.MobclickAgent;

public class RestartReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		L.i("RestartReciever", "package:" + context.getPackageName() + "\nprocess:" + SysUtil.getCurProcessName(context) + "\n" + intent.getAction());
		// An action matching none of these branches records no event but still falls through to
		// restartTCMS.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			MobclickAgent.onEvent(context, "restart_tcms", "action_boot_completed");
		} else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
			MobclickAgent.onEvent(context, "restart_tcms", "action_battery_changed");
		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			MobclickAgent.onEvent(context, "restart_tcms", "action_user_present");
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			 MobclickAgent.onEvent(context, "restart_tcms",
			 "action_screen_on");
		} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// 无网络时不重启
			if (!NetUtil.isNetworkAvailable(context)) {
				// Returning here skips the analytics event as well.
				return;
			}
			MobclickAgent.onEvent(context, "restart_tcms",
			 "action_net_connectivity");
		} 
		restartTCMS();
	}

	private void restartTCMS() {
		VConnManager.getInstance().clearWearyCheck();
	}

}
