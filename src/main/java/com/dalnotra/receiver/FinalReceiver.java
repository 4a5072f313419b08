/*
 * Base receiver that narrows incoming broadcasts to connectivity changes and gives subclasses one
 * availability flag from NetUtil.isNetworkAvailable.
 */
package com.dalnotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalnotra.util.NetUtil;

/**
 * 广播接收基类：收到网络连接变化广播时，以当前是否有网络调用netChange。
 */
public abstract class FinalReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or any other action is ignored.
		if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			netChange(context, NetUtil.isNetworkAvailable(context));
		}
	}

	/**
	 * 网络连接发生变化
	 *
	 * @param netAvalible 当前是否有可用网络
	 */
	protected abstract void netChange(Context context, boolean netAvalible);
}
