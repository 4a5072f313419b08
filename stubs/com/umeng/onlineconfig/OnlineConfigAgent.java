// Stand-in for the Umeng online config SDK (com.umeng.onlineconfig.OnlineConfigAgent): there is no
// config server, so no parameter is ever set online and each one reads as the empty string.
package com.umeng.onlineconfig;

import android.content.Context;
import android.util.Log;

public class OnlineConfigAgent {

	private static final String TAG = "OnlineConfigAgent";

	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	private volatile boolean debug;

	private OnlineConfigAgent() {
	}

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	public void setDebugMode(boolean debug) {
		this.debug = debug;
	}

	/** Fetching has no source here: the parameters stay unset. */
	public void updateOnlineConfig(Context context) {
		if (debug) {
			Log.d(TAG, "no online config source; parameters stay empty");
		}
	}

	/** "" for every key (no parameter has been set online). */
	public String getConfigParams(Context context, String key) {
		return "";
	}
}
