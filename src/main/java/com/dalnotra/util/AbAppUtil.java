/*
 * Static helpers for permission checks, opening settings and the dialer, drawable lookup, window
 * and lock-screen state, foreground activity detection and the clipboard. Methods that start
 * activities add FLAG_ACTIVITY_NEW_TASK whenever the context is not an Activity, because starting
 * from a non-Activity context requires a new task.
 */
package com.dalnotra.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.dalnotra.app.FinalApplication;

import java.util.List;

/**
 * 应用与系统相关的工具类
 */
public class AbAppUtil {

	/**
	 * 是否拥有权限。permName可以是完整名（android.permission.CAMERA）或短名（CAMERA，区分大小写）。
	 */
	public static boolean hasPermission(Context context, String permName) {
		if (context == null || AbStrUtil.isEmpty(permName)) {
			return false;
		}
		// A name containing a dot is taken as complete; otherwise the platform prefix is added, so
		// "CAMERA" becomes "android.permission.CAMERA". Permissions from other namespaces must be
		// passed in full.
		String fullName = permName.contains(".") ? permName : "android.permission." + permName;
		return context.getPackageManager().checkPermission(fullName, context.getPackageName())
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 打开本应用在系统设置中的详情页（用于让用户打开权限）
	 */
	public static void showInstalledAppDetails(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package: URI selects this app's own page in the settings screen.
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 打开系统的网络设置
	 */
	public static void startNetSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 拨打电话：有拨号权限时直接呼出，否则打开拨号盘并填好号码
	 */
	public static void callPhone(Context context, String phone) {
		// A null phone becomes an empty number, so the URI is just "tel:".
		String number = phone == null ? "" : phone.trim();
		// ACTION_CALL needs CALL_PHONE; ACTION_DIAL only fills in the number.
		// Manifest.permission.CALL_PHONE contains a dot, so hasPermission uses it unchanged.
		boolean canCall = hasPermission(context, Manifest.permission.CALL_PHONE);
		Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
				Uri.parse("tel:" + number));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 按名称找drawable资源id，找不到或名称为空时返回0
	 */
	public static int getImageResIdByDrawableName(Context context, String name) {
		if (context == null || AbStrUtil.isEmpty(name)) {
			return 0;
		}
		// getIdentifier returns 0 when this package has no drawable with that name.
		return context.getResources().getIdentifier(name.trim(), "drawable",
				context.getPackageName());
	}

	/**
	 * 窗口是否是全屏（FLAG_FULLSCREEN）
	 */
	public static boolean isFullScreen(Activity activity) {
		int flags = activity.getWindow().getAttributes().flags;
		return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/**
	 * 是否处于锁屏（需要解锁才能输入）状态
	 */
	public static boolean isInKeyguardRestricted(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km != null && km.inKeyguardRestrictedInputMode();
	}

	/**
	 * 指定的Activity是否正在前台显示
	 */
	@SuppressWarnings("deprecation")
	public static boolean isActivityRunning(Context context, Class<?> activityClass) {
		if (activityClass == null) {
			return false;
		}
		Context app = context == null ? null : context.getApplicationContext();
		// When the application is a FinalApplication, its tracked resumed activity alone decides
		// the answer. isInstance also matches subclasses of activityClass.
		if (app instanceof FinalApplication) {
			Activity resumed = ((FinalApplication) app).getResumedActivity();
			return resumed != null && activityClass.isInstance(resumed);
		}
		if (context == null) {
			return false;
		}
		// The fallback compares the exact class name of the top activity in the most recent task.
		// getRunningTasks is deprecated and on newer platforms may report only the caller's own
		// tasks.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top != null && activityClass.getName().equals(top.getClassName());
	}

	/**
	 * 文字复制到剪贴板
	 */
	public static void saveTextToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			// A null text is stored as an empty clip labelled "text".
			cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
		}
	}
}
