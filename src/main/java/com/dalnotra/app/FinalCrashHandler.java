/*
 * Installed by FinalApplication as the process's default handler. It turns an uncaught exception
 * into a text log ("[key]value" lines, then "[err]" and the stack trace) and overwrites one file
 * under files/crash. A main-thread crash then sets the app's restart flag and calls
 * OnMainThreadCrash; crashes on other threads are only logged. Later, postError uploads the saved
 * log through the app's URL and params hooks and deletes the file only if its contents have not
 * changed in the meantime.
 */
package com.dalnotra.app;

import android.os.Build;
import android.os.Looper;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 未捕获异常处理：把设备信息、应用提供的用户数据和异常堆栈写入本地日志（堆栈前有"[err]"标记）。
 * 主线程崩溃时记下"崩溃后重启"标记并交给 {@link FinalApplication#OnMainThreadCrash()}；
 * 其他线程的崩溃只记录日志，该线程结束。
 */
public class FinalCrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Marks where the stack trace starts, so readers can split the header lines from the trace.
	 */
	public static final String ERR_MARK = "[err]";

	private final FinalApplication app;

	FinalCrashHandler(FinalApplication app) {
		this.app = app;
	}

	/**
	 * 设为进程的默认未捕获异常处理器
	 */
	void install() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Failures while writing the log are swallowed so the branch below always runs.
		try {
			saveErrorLog(buildLog(thread, ex));
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (thread == Looper.getMainLooper().getThread()) {
			app.setRestartAfterCollapse(true);
			app.OnMainThreadCrash();
		} else {
			L.e("crash in thread " + thread.getName() + ": " + ex);
			ex.printStackTrace();
		}
	}

	private File logFile() {
		// There is only one file, so each crash replaces the previous log.
		return new File(new File(app.getFilesDir(), "crash"), "crash_log.txt");
	}

	private String buildLog(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append("[time]")
				.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
				.append('\n');
		sb.append("[version]").append(app.getVersionName()).append('(')
				.append(app.getVersionCode()).append(")\n");
		sb.append("[device]").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
				.append(" Android ").append(Build.VERSION.RELEASE).append(" (API ")
				.append(Build.VERSION.SDK_INT).append(")\n");
		sb.append("[thread]").append(thread.getName()).append('\n');
		// requestCrashUserData is subclass code and may throw; if it does, the failure becomes a
		// "[userdata]" line and the log is still written.
		try {
			Map<String, String> data = app.requestCrashUserData();
			if (data != null) {
				for (Map.Entry<String, String> entry : data.entrySet()) {
					sb.append('[').append(entry.getKey()).append(']').append(entry.getValue())
							.append('\n');
				}
			}
		} catch (Throwable t) {
			sb.append("[userdata]").append(t).append('\n');
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.flush();
		sb.append(ERR_MARK).append(sw.toString());
		return sb.toString();
	}

	private synchronized void saveErrorLog(String log) throws IOException {
		File file = logFile();
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// Without append, the stream truncates the old log.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(log.getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 最近一次保存的崩溃日志，没有时返回null
	 */
	public synchronized String getErrorLogString() {
		File file = logFile();
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoded as UTF-8, the same encoding saveErrorLog writes.
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			AbFileUtil.closeQuietly(in);
		}
	}

	/**
	 * 上传保存的崩溃日志（地址由 {@link FinalApplication#requestPostErrUrl()} 给出），
	 * 上传成功后删除本地日志；没有日志或没有地址时什么也不做。
	 */
	public void postError() {
		final String log = getErrorLogString();
		String url = app.requestPostErrUrl();
		// A null or empty log, or a null URL, skips the upload.
		if (log == null || log.length() == 0 || url == null) {
			return;
		}
		RequestParams params = app.requestPostErrParmas(log);
		new AsyncHttpClient().post(app, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// This check shares the lock used by saveErrorLog and getErrorLogString. If a
				// crash logged during the upload changed the file, the contents no longer equal
				// the uploaded text and the file is kept.
				synchronized (FinalCrashHandler.this) {
					String current = getErrorLogString();
					if (log.equals(current)) {
						logFile().delete();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// The file stays, so a later postError can send it again.
				L.e("post crash log failed: " + error);
			}
		});
	}
}
