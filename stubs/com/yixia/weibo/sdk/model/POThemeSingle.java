// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.model.POThemeSingle): one
// downloadable theme (music, music video, watermark, ...) and where its download stands. Read from
// a JSON object with the keys themeName, themeDisplayName, themeDownloadUrl, category and ext.
package com.yixia.weibo.sdk.model;

import org.json.JSONObject;

public class POThemeSingle {

	/** status: not downloaded. */
	public static final int STATUS_NOT_DOWNLOADED = -1;

	/** Row id in the download database. */
	public long _id;
	/** Kind of theme: 3 music, 5 music video, 99 recommended music video, 98 watermark, ... */
	public int themeType;
	/** Folder and file base name of the theme. */
	public String themeName;
	/** Name shown to the user. */
	public String themeDisplayName;
	public String themeDownloadUrl;
	/** The downloaded zip, later the unpacked theme (folder or file). */
	public String themeUrl;
	/** Folder the theme is unpacked into. */
	public String themeFolder;
	public String category;
	/** Category kept aside (e.g. the music category name). */
	public String categoryBackup;
	/** Extension of the theme's media file, e.g. ".mp4". */
	public String fileExt;
	/** Download state: see STATUS_NOT_DOWNLOADED and DownloaderProvider's STATUS_* values. */
	public int status = STATUS_NOT_DOWNLOADED;
	/** Download progress, 0 to 100. */
	public int percent;

	public POThemeSingle() {
	}

	public POThemeSingle(JSONObject json, int themeType) {
		this.themeType = themeType;
		if (json != null) {
			themeName = json.optString("themeName");
			themeDisplayName = json.optString("themeDisplayName");
			themeDownloadUrl = json.optString("themeDownloadUrl");
			category = json.optString("category");
			fileExt = json.optString("ext");
		}
	}

	/** True while a download is under way (running, or handed to the download service). */
	public boolean isDownloadingMusic() {
		return status == 1 || status == 4;
	}

	/** Back to not downloaded. */
	public void reset() {
		status = STATUS_NOT_DOWNLOADED;
		percent = 0;
		themeUrl = null;
		themeFolder = null;
	}

	/** Takes over what the unpacked theme's description gives (its non-empty fields). */
	public void update(POThemeSingle other) {
		if (other == null) {
			return;
		}
		if (notEmpty(other.themeDisplayName)) {
			themeDisplayName = other.themeDisplayName;
		}
		if (notEmpty(other.category)) {
			category = other.category;
		}
		if (notEmpty(other.fileExt)) {
			fileExt = other.fileExt;
		}
		if (notEmpty(other.themeFolder)) {
			themeFolder = other.themeFolder;
		}
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
