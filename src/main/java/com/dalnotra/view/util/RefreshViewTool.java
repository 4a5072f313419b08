package com.dalnotra.view.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnotra.app.FinalApplication;

/**
 * 保存各列表最近一次刷新的时间文字（按key区分），下次打开时显示
 */
public class RefreshViewTool {

	private static final String PREF_NAME = "refresh_view_time";

	private static SharedPreferences prefs(Context context) {
		// A null context falls back to the application instance, which is what lets the key-only
		// overloads work.
		Context ctx = context != null ? context : FinalApplication.unique;
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 最近一次保存的刷新时间，没有时返回""
	 */
	public static String getRefreshTime(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static String getRefreshTime(String key) {
		return getRefreshTime(null, key);
	}

	public static void saveRefreshTime(Context context, String key, String time) {
		// commit writes synchronously on the calling thread.
		prefs(context).edit().putString(key, time).commit();
	}

	public static void saveRefreshTime(String key, String time) {
		saveRefreshTime(null, key, time);
	}
}
