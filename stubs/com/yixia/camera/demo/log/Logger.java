// Stand-in for part of the yixia video recorder demo (com.yixia.camera.demo.log.Logger): error log,
// written through the app's own log helper com.dalnotra.util.L.
package com.yixia.camera.demo.log;

import com.dalnotra.util.L;

public class Logger {

	private static final String TAG = "VideoSDK";

	private Logger() {
	}

	public static void e(String msg) {
		L.e(TAG, msg);
	}

	public static void e(Throwable t) {
		L.e(TAG, android.util.Log.getStackTraceString(t));
	}
}
