// Stand-in for the Umeng update SDK (com.umeng.update.UpdateConfig): the debug switch; with it on,
// the update agent writes what it does to the Android log.
package com.umeng.update;

public class UpdateConfig {

	private static volatile boolean sDebug;

	private UpdateConfig() {
	}

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	static boolean isDebug() {
		return sDebug;
	}
}
