/*
 * Base Application. In onCreate it publishes itself and a shared ACache in static fields, installs
 * FinalCrashHandler as the default uncaught-exception handler, and tracks the resumed Activity
 * through lifecycle callbacks. It also provides the hooks the crash handler calls back into: user
 * data for the log, upload params and URL, and the action taken after a main-thread crash. The
 * restart flag lives in SharedPreferences so it survives the process being killed.
 */
package com.dalnotra.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用基类：全局实例、文件缓存、崩溃收集与崩溃后重启标记、前台Activity跟踪、版本信息。
 */
public abstract class FinalApplication extends Application {

	/** 当前应用实例，onCreate中设置 */
	public static FinalApplication unique = null;

	/** 全局文件缓存，onCreate中建立 */
	public static ACache aCache = null;

	private static final String PREF_NAME = "final_application";
	private static final String KEY_RESTART_AFTER_COLLAPSE = "restart_after_collapse";

	/**
	 * The handler keeps a reference to this app for its callbacks.
	 */
	private FinalCrashHandler crashHandler = null;

	/** 当前处于resumed状态的Activity */
	private WeakReference<Activity> resumedActivity = null;

	@Override
	public void onCreate() {
		super.onCreate();
		unique = this;
		aCache = ACache.get(this);
		crashHandler = new FinalCrashHandler(this);
		crashHandler.install();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				resumedActivity = new WeakReference<Activity>(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// The identity check stops a pause from another Activity from clearing the one
				// that is stored.
				if (resumedActivity != null && resumedActivity.get() == activity) {
					resumedActivity = null;
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * 当前处于前台（resumed）的Activity，没有时返回null
	 */
	public Activity getResumedActivity() {
		return resumedActivity == null ? null : resumedActivity.get();
	}

	/**
	 * 崩溃处理器，onCreate之前为null
	 */
	public FinalCrashHandler getCrashHandler() {
		return crashHandler;
	}

	/**
	 * 上次是否是主线程崩溃后重启的（持久保存，进程重启后仍可读到）
	 */
	public boolean isRestartAfterCollapse() {
		return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
				KEY_RESTART_AFTER_COLLAPSE, false);
	}

	public void setRestartAfterCollapse(boolean restart) {
		SharedPreferences sp = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is on disk before the crash handler calls
		// OnMainThreadCrash, whose default ends the process.
		sp.edit().putBoolean(KEY_RESTART_AFTER_COLLAPSE, restart).commit();
	}

	/**
	 * 崩溃日志中附带的用户数据，子类可重写
	 */
	protected Map<String, String> requestCrashUserData() {
		return new HashMap<String, String>();
	}

	/**
	 * 上传崩溃日志时的请求参数，content是完整日志，子类可重写
	 */
	protected RequestParams requestPostErrParmas(String content) {
		// The whole log is sent under the single key "desc".
		RequestParams params = new RequestParams();
		params.put("desc", content);
		return params;
	}

	/**
	 * 上传崩溃日志的地址；返回null时不上传，日志保留在本地
	 */
	protected String requestPostErrUrl() {
		return null;
	}

	/**
	 * 主线程未捕获异常在日志保存之后调用，默认结束进程；子类可重写为重启应用
	 */
	public void OnMainThreadCrash() {
		// Ends this process and then calls exit with status 10.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public int getVersionCode() {
		PackageInfo info = getPackageInfo();
		// When the package lookup fails, the getters fall back to "" and 0.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 应用名称（manifest中application的label）
	 */
	public String getAppName() {
		ApplicationInfo info = getApplicationInfo();
		CharSequence label = info.loadLabel(getPackageManager());
		return label == null ? "" : label.toString();
	}

	/**
	 * 应用图标的资源id（manifest中application的icon）
	 */
	public int getAppIconId() {
		return getApplicationInfo().icon;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
