// Stand-in for the Alibaba Baichuan media SDK (com.alibaba.sdk.android.media.utils.NetUtils): tells
// the kind of network the device is on, for log lines.
package com.alibaba.sdk.android.media.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	private static NetUtils sInstance;

	private final Context context;

	private NetUtils(Context context) {
		this.context = context;
	}

	public static synchronized NetUtils getInstance(Context context) {
		if (sInstance == null) {
			Context appContext = context.getApplicationContext();
			sInstance = new NetUtils(appContext != null ? appContext : context);
		}
		return sInstance;
	}

	/**
	 * "wifi", "mobile", another network's type name in lower case, "none" when not connected, or
	 * "unknown" before getInstance has been given a context.
	 */
	public static String getNetState() {
		NetUtils utils;
		synchronized (NetUtils.class) {
			utils = sInstance;
		}
		if (utils == null) {
			return "unknown";
		}
		ConnectivityManager cm = (ConnectivityManager) utils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "wifi";
			case ConnectivityManager.TYPE_MOBILE:
				return "mobile";
			default:
				String name = info.getTypeName();
				return name == null ? "unknown" : name.toLowerCase();
		}
	}
}
