// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.util.Log): the SDK's log,
// written through the app's own log helper com.dalnotra.util.L.
package com.yixia.weibo.sdk.util;

import com.dalnotra.util.L;

public class Log {

	private static final String TAG = "VideoSDK";

	private Log() {
	}

	public static void e(String msg) {
		L.e(TAG, msg);
	}
}
