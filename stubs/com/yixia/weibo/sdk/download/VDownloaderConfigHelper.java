// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.download
// .VDownloaderConfigHelper): the download module's settings: the package its files live under, the
// authority of its DownloaderProvider, and the screen a download notification opens (none).
package com.yixia.weibo.sdk.download;

public class VDownloaderConfigHelper {

	/** The app's package: downloads go to Android/data/<package>/downloads/. */
	public static final String PACKAGE_NAME = "com.fendatro.guide";

	/** Authority DownloaderProvider answers to (a manifest entry must use the same). */
	public static final String AUTHORITY = PACKAGE_NAME + ".downloader";

	/** Activity a download notification opens; null: no notification screen. */
	public static Class<?> NOTIFICATION_CLASS = null;

	private VDownloaderConfigHelper() {
	}
}
