// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.util.Crypto): digests; md5
// is the app's own MD5Utils.genMD5String (hex MD5 of the text, null for empty text).
package com.yixia.weibo.sdk.util;

import com.fendatro.base.utils.MD5Utils;

public class Crypto {

	private Crypto() {
	}

	public static String md5(String text) {
		// MD5Utils shares one digest; calls from download threads take turns.
		synchronized (MD5Utils.class) {
			return MD5Utils.genMD5String(text);
		}
	}
}
