// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): the update service holds the
// build last published with publishUpdate (which stands in for the maker's publishing); a check tells
// the listener on the main thread "update" (status 0, with that build's response) when its version
// code is above the app's, else "no update" (status 1; status 2 instead when checks are Wi-Fi-only and
// the device is not on Wi-Fi). A download copies the published file into the app's cache. Ignored
// versions are kept in shared preferences; installing a given APK file starts the system installer.
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;
	private static final int STATUS_NO_WIFI = 2;

	private static final String PREFS = "umeng_update_stand_in";
	private static final String KEY_IGNORED_VERSION = "ignored_version";

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static volatile boolean sUpdateOnlyWifi = true;
	private static volatile UmengUpdateListener sUpdateListener;
	private static volatile UmengDownloadListener sDownloadListener;
	private static volatile int sPublishedCode;
	private static volatile UpdateResponse sPublished;
	private static volatile File sPublishedFile;

	private UmengUpdateAgent() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	/** Whether a found update pops up a dialog by itself; here the listener alone hears of it. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
		log("auto popup " + autoPopup);
	}

	/** Whether downloads may be patches; downloads here are plain copies. */
	public static void setDeltaUpdate(boolean delta) {
		log("delta update " + delta);
	}

	/** Whether download progress shows in a rich notification; downloads here are plain copies. */
	public static void setRichNotification(boolean rich) {
		log("rich notification " + rich);
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		sDownloadListener = listener;
	}

	/** Checks for an update, keeping to Wi-Fi when set so. */
	public static void update(Context context) {
		check(context, sUpdateOnlyWifi);
	}

	/** Checks for an update on any network. */
	public static void forceUpdate(Context context) {
		check(context, false);
	}

	/**
	 * Stands in for the maker publishing a build on the update service: its version code and name,
	 * what changed and its file (the size offered is the file's). A null file withdraws it.
	 */
	public static void publishUpdate(int versionCode, String versionName, String updateLog, File apk) {
		UpdateResponse r = null;
		if (apk != null) {
			r = new UpdateResponse();
			r.version = versionName;
			r.updateLog = updateLog;
			r.target_size = String.valueOf(apk.length());
		}
		sPublishedCode = versionCode;
		sPublished = r;
		sPublishedFile = apk;
	}

	private static void check(Context context, boolean onlyWifi) {
		final UpdateResponse published = sPublished;
		// No request is made, so status 3 (timed out) never comes from this stub. Umeng's check
		// can time out.
		final int status = onlyWifi && !isOnWifi(context) ? STATUS_NO_WIFI
				: published != null && sPublishedCode > versionCode(context) ? STATUS_UPDATE : STATUS_NO_UPDATE;
		final UmengUpdateListener listener = sUpdateListener;
		log("update check: status " + status);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(status, status == STATUS_UPDATE ? published : null);
				}
			}
		});
	}

	public static void ignoreUpdate(Context context, UpdateResponse response) {
		if (response == null) {
			return;
		}
		prefs(context).edit().putString(KEY_IGNORED_VERSION, response.version).apply();
	}

	public static boolean isIgnore(Context context, UpdateResponse response) {
		if (response == null || response.version == null) {
			return false;
		}
		return response.version.equals(prefs(context).getString(KEY_IGNORED_VERSION, null));
	}

	/** The downloaded build of the response; null until it is downloaded. */
	public static File downloadedFile(Context context, UpdateResponse response) {
		File file = cached(context, response);
		return file.isFile() ? file : null;
	}

	/**
	 * Downloads the published build into the app's cache: the download listener hears the start and
	 * the end (value 1 and the file, or 0 and no file when the build is no longer published).
	 */
	public static void startDownload(Context context, final UpdateResponse response) {
		final UmengDownloadListener listener = sDownloadListener;
		final File from = sPublishedFile;
		final File to = cached(context, response);
		log("download requested for " + (response == null ? null : response.version));
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.OnDownloadStart();
				}
			}
		});
		// OnDownloadUpdate is never called here, because the copy is made in one step. Umeng
		// reports download progress through it.
		new Thread() {
			@Override
			public void run() {
				boolean done = false;
				try {
					if (from != null && response != null) {
						to.getParentFile().mkdirs();
						java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
						done = true;
					}
				} catch (java.io.IOException e) {
					Log.w(TAG, "download failed", e);
				}
				final boolean ok = done;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.OnDownloadEnd(ok ? 1 : 0, ok ? to.getPath() : null);
						}
					}
				});
			}
		}.start();
	}

	private static File cached(Context context, UpdateResponse response) {
		return new File(context.getCacheDir(), "update/" + (response == null ? "none" : response.version) + ".apk");
	}

	/** Opens the system installer on the APK file. */
	public static void startInstall(Context context, File apkFile) {
		if (apkFile == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static boolean isOnWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static int versionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void log(String msg) {
		if (UpdateConfig.isDebug()) {
			Log.d(TAG, msg);
		}
	}
}
