// Stand-in for the chat SDK (com.alibaba.mobileim): the chat's log. Lines at or above the level set
// with initLogLevel (Android priorities: 3 debug, 5 warn; 0 logs all, 255 none) go to logcat and to
// a buffer of the last 1000 lines; uploadIMLog hands that buffer in as a file named by the caller,
// written to the "imlog" folder in the app's files (there is no log server).
package com.alibaba.mobileim.channel.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.hub.ImServer;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class WxLog {

	private static final int MAX_LINES = 1000;
	private static final LinkedList<String> lines = new LinkedList<String>();
	private static volatile int level = Log.DEBUG;

	private WxLog() {
	}

	public static void initLogLevel(int logLevel) {
		level = logLevel;
	}

	public static void d(String tag, String message) {
		if (level <= Log.DEBUG) {
			Log.d(tag, message);
			keep("D", tag, message);
		}
	}

	public static void w(String tag, Throwable throwable) {
		if (level <= Log.WARN) {
			Log.w(tag, throwable);
			keep("W", tag, Log.getStackTraceString(throwable));
		}
	}

	/**
	 * Writes the kept lines to imlog/&lt;fileName&gt;.log on a new thread; the callback is answered
	 * on that thread: onSuccess(path) or onError(code, reason).
	 */
	public static void uploadIMLog(final String fileName, final IWxCallback callback) {
		Context context = ImServer.get().getContext();
		if (context == null) {
			context = SysUtil.getApplication();
		}
		if (context == null || fileName == null || fileName.length() == 0) {
			if (callback != null) {
				callback.onError(ImServer.ERR_PARAM, context == null ? "the chat was not started (YWAPI.init)" : "no file name");
			}
			return;
		}
		final File dir = new File(context.getFilesDir(), "imlog");
		final List<String> copy;
		synchronized (lines) {
			copy = new ArrayList<String>(lines);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(dir, fileName + ".log");
				try {
					if (!dir.exists() && !dir.mkdirs()) {
						throw new IOException("cannot make " + dir);
					}
					Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
					try {
						for (String line : copy) {
							out.write(line);
							out.write('\n');
						}
					} finally {
						out.close();
					}
				} catch (IOException e) {
					if (callback != null) {
						callback.onError(ImServer.ERR_FILE, e.toString());
					}
					return;
				}
				if (callback != null) {
					callback.onProgress(100);
					callback.onSuccess(file.getPath());
				}
			}
		}, "WxLog-upload").start();
	}

	private static void keep(String priority, String tag, String message) {
		String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		synchronized (lines) {
			lines.add(time + " " + priority + "/" + tag + ": " + message);
			while (lines.size() > MAX_LINES) {
				lines.removeFirst();
			}
		}
	}
}
