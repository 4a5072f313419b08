// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): nothing is sent anywhere;
// with debug mode on, each event and page/session mark is written to the Android log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each method only builds a log line, and the context is used only to name the activity in
 * onResume and onPause; no session or event data is kept, unlike the Umeng SDK, which stores it
 * for upload.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static volatile boolean sDebug;

	private MobclickAgent() {
	}

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		log("activity duration track: " + track);
	}

	public static void setSessionContinueMillis(long millis) {
		log("session continue millis: " + millis);
	}

	public static void onResume(Context context) {
		log("resume " + name(context));
	}

	public static void onPause(Context context) {
		log("pause " + name(context));
	}

	public static void onPageStart(String page) {
		log("page start " + page);
	}

	public static void onPageEnd(String page) {
		log("page end " + page);
	}

	public static void onEvent(Context context, String eventId) {
		log("event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		log("event " + eventId + " label=" + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		log("event " + eventId + " " + attributes);
	}

	public static void onKillProcess(Context context) {
		log("kill process");
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}

	private static void log(String msg) {
		if (sDebug) {
			Log.d(TAG, msg);
		}
	}
}
