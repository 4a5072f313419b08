/*
 * Wraps android.util.Log so that every level writes only while AbAppData.DEBUG is true. The
 * one-argument forms build their tag from the call stack through tag(), and the two-argument forms
 * take the caller's tag. Both kinds pass the message through checkNullLog.
 */
package com.dalnotra.util;

import android.util.Log;

import com.dalnotra.global.AbAppData;

public class L {

	/**
	 * Computed once when the class loads, from whatever AbFileUtil.getSDPath() returns at that
	 * moment.
	 */
	public static String logPath = AbFileUtil.getSDPath() + "/log/";

	private static final String TAG = "Fendatro";

	public static void i(String logMsg) {
		if (AbAppData.DEBUG) {
			Log.i(tag(), checkNullLog(logMsg));
		}
	}

	public static void d(String logMsg) {
		if (AbAppData.DEBUG) {
			Log.d(tag(), checkNullLog(logMsg));
		}
	}

	public static void e(String logMsg) {
		if (AbAppData.DEBUG) {
			Log.e(tag(), checkNullLog(logMsg));
		}
	}

	public static void v(String logMsg) {
		if (AbAppData.DEBUG) {
			Log.v(tag(), checkNullLog(logMsg));
		}
	}

	public static void w(String logMsg) {
		if (AbAppData.DEBUG) {
			Log.w(tag(), checkNullLog(logMsg));
		}
	}

	public static void i(String tag, String logMsg) {
		if (AbAppData.DEBUG) {
			Log.i(tag, checkNullLog(logMsg));
		}
	}

	public static void d(String tag, String logMsg) {
		if (AbAppData.DEBUG) {
			Log.d(tag, checkNullLog(logMsg));
		}
	}

	public static void e(String tag, String logMsg) {
		if (AbAppData.DEBUG) {
			Log.e(tag, checkNullLog(logMsg));
		}
	}

	public static void v(String tag, String logMsg) {
		if (AbAppData.DEBUG) {
			Log.v(tag, checkNullLog(logMsg));
		}
	}

	public static void w(String tag, String logMsg) {
		if (AbAppData.DEBUG) {
			Log.w(tag, checkNullLog(logMsg));
		}
	}

	// Builds a tag from the calling class, method and line
	private static String tag() {
		StackTraceElement elements[] = (new Exception()).getStackTrace();
		// Frame 0 is tag() itself and frame 1 is the L method that called it, so frame 2 is the
		// code that called L. Calling tag() through any extra helper method would shift this
		// index.
		StackTraceElement caller = elements[2];
		String className = caller.getClassName();
		// For example, caller com.dalnotra.ui.MainActivity.onCreate at line 42 produces "Fendatro
		// [MainActivity onCreate:42]".
		return TAG + " [" + className.substring(className.lastIndexOf(".") + 1) + " " + caller.getMethodName() + ":"
				+ caller.getLineNumber() + "]";
	}

	private static String checkNullLog(String logMsg) {
		// A null message becomes the empty string, so Log never receives null.
		return logMsg == null ? "" : logMsg;
	}
}
