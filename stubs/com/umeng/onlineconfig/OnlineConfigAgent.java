// Stand-in for the Umeng online config SDK (com.umeng.onlineconfig.OnlineConfigAgent): the config
// service holds the parameters last published with publishConfig (which stands in for the maker's
// publishing); each reads as its published value, or the empty string when it has none.
package com.umeng.onlineconfig;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class OnlineConfigAgent {

	private static final String TAG = "OnlineConfigAgent";

	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	private static volatile Map<String, String> sPublished = new HashMap<String, String>();

	private volatile boolean debug;

	private OnlineConfigAgent() {
	}

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	public void setDebugMode(boolean debug) {
		this.debug = debug;
	}

	/** Stands in for the maker publishing the parameters (key, value, ...): they replace those before. */
	public static void publishConfig(String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		sPublished = params;
	}

	/** The published parameters are read as they stand, so there is nothing to fetch first. */
	public void updateOnlineConfig(Context context) {
		if (debug) {
			Log.d(TAG, "online config " + sPublished);
		}
	}

	/** The key's published value, "" when it has none. */
	public String getConfigParams(Context context, String key) {
		String value = sPublished.get(key);
		return value == null ? "" : value;
	}
}
