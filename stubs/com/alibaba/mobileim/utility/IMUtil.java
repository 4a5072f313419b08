// Stand-in for the chat SDK (com.alibaba.mobileim): device helpers of the chat.
package com.alibaba.mobileim.utility;

import android.os.Environment;

import java.io.File;

public final class IMUtil {

	private IMUtil() {
	}

	/**
	 * Free space on the external storage in MB, or -1 when it is not mounted. Read from the file
	 * system of the storage folder (or its nearest existing parent).
	 */
	public static long getSDFreeSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		File dir = Environment.getExternalStorageDirectory();
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		if (dir == null) {
			return -1;
		}
		return dir.getUsableSpace() / (1024 * 1024);
	}
}
