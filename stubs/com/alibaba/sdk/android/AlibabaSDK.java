// Stand-in for the Alibaba Baichuan SDK entry point (com.alibaba.sdk.android.AlibabaSDK): init
// prepares a local folder that plays the cloud file store (the system property fendatro.cloud.dir
// when set, else "cloud" under the app's files dir) and then serves the MediaService on it.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.LocalMediaService;
import com.alibaba.sdk.android.media.MediaService;

import java.io.File;

public class AlibabaSDK {

	/** System property naming the store folder, shared with whatever serves the stored files. */
	private static final String PROPERTY_CLOUD_DIR = "fendatro.cloud.dir";

	/** Failure code given to InitResultCallback when the store folder cannot be made. */
	private static final int CODE_STORE_UNAVAILABLE = 10001;

	private static Environment sEnvironment = Environment.ONLINE;

	private static volatile LocalMediaService sMediaService;

	public static void setEnvironment(Environment environment) {
		sEnvironment = environment;
	}

	/**
	 * Prepares the store folder on a background thread; the callback runs on the main thread.
	 */
	public static void asyncInit(final Context context, final InitResultCallback callback) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				File root = storeRoot(appContext);
				final boolean ready = root != null && (root.isDirectory() || root.mkdirs());
				if (ready) {
					LocalMediaService current = sMediaService;
					if (current == null || !current.getRoot().equals(root)) {
						sMediaService = new LocalMediaService(root);
					}
				}
				final String path = root == null ? "" : root.getPath();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (ready) {
							callback.onSuccess();
						} else {
							callback.onFailure(CODE_STORE_UNAVAILABLE, "file store folder not available: " + path);
						}
					}
				});
			}
		}, "AlibabaSDK-init").start();
	}

	/**
	 * The service of the given type once init has succeeded, else null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		LocalMediaService service = sMediaService;
		if (service != null && type.isInstance(service)) {
			return (T) service;
		}
		return null;
	}

	private static File storeRoot(Context context) {
		String dir = System.getProperty(PROPERTY_CLOUD_DIR);
		if (dir != null && dir.trim().length() > 0) {
			return new File(dir.trim());
		}
		File filesDir = context.getFilesDir();
		return filesDir == null ? null : new File(filesDir, "cloud");
	}
}
