// Stand-in for the chat SDK (com.alibaba.mobileim): the app keys (with their secrets) this app may
// start the chat with; YWAPI.init refuses a key that is not among them once any were registered.
package com.alibaba.mobileim.utility;

import java.util.HashMap;
import java.util.Map;

public final class AccountInfoTools {

	private static final Map<String, String> appKeys = new HashMap<String, String>();

	private AccountInfoTools() {
	}

	/**
	 * Registers app key to secret pairs (adds to those registered before).
	 *
	 * @param keyTableVersion the version of the caller's key table; the stand-in keeps only the pairs
	 */
	public static void initLocalAppKeysInfo(Map<String, String> appKeyToSecret, int keyTableVersion) {
		synchronized (appKeys) {
			appKeys.putAll(appKeyToSecret);
		}
	}

	public static boolean hasRegisteredAppKeys() {
		synchronized (appKeys) {
			return !appKeys.isEmpty();
		}
	}

	/** The secret registered for the key, or null. */
	public static String getAppSecret(String appKey) {
		synchronized (appKeys) {
			return appKeys.get(appKey);
		}
	}
}
