// Stand-in for the chat SDK (com.alibaba.mobileim), part of the in-process chat: hands callbacks and
// listener calls to the main looper, where the app's callers touch views.
package com.alibaba.mobileim.lib.hub;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {

	private MainThread() {
	}

	/** Runs r later on the main looper (at once when there is no main looper, e.g. a plain JVM). */
	public static void post(Runnable r) {
		Looper main = Looper.getMainLooper();
		if (main == null) {
			r.run();
		} else {
			new Handler(main).post(r);
		}
	}
}
