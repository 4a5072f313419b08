// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.util.IOUtils): stream
// helpers.
package com.yixia.weibo.sdk.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	private IOUtils() {
	}

	/** Closes c if it is not null, ignoring a failure to close. */
	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
