// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.util.StringUtils): string
// helpers.
package com.yixia.weibo.sdk.util;

public class StringUtils {

	private StringUtils() {
	}

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** s without leading and trailing white space; "" for null. */
	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}
