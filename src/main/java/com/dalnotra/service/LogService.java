/*
 * Started service that, on its first start command, runs logcat filtered to this process on a
 * background thread and appends every line to a file named by timestamp. It falls back to an
 * app-private log directory when L.logPath cannot be created. The logcat process and the thread
 * are fields shared with onDestroy, which kills the process and interrupts the thread so the read
 * loop ends.
 */
package com.dalnotra.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalnotra.util.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试用：把本进程的logcat输出持续写入 L.logPath 下按启动时刻命名的文件，服务停止时结束。
 */
public class LogService extends Service {

	private Process logcat = null;
	private Thread writer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// writer doubles as the started flag, so repeated start commands do not launch a second
		// logcat reader.
		if (writer == null) {
			startWriting();
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private void startWriting() {
		File dir = new File(L.logPath);
		if (!dir.exists() && !dir.mkdirs()) {
			dir = new File(getFilesDir(), "log");
			dir.mkdirs();
		}
		final File file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
				.format(new Date()) + ".log");
		writer = new Thread(new Runnable() {
			@Override
			public void run() {
				BufferedReader reader = null;
				FileWriter out = null;
				try {
					// --pid limits output to this process; -v time prefixes each line with a
					// timestamp.
					logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time",
							"--pid=" + android.os.Process.myPid() });
					reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
					out = new FileWriter(file, true);
					String line;
					while (!Thread.currentThread().isInterrupted()
							&& (line = reader.readLine()) != null) {
						out.write(line);
						out.write('\n');
						// Flushing after each line keeps the file current if the process dies
						// abruptly.
						out.flush();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException ignore) {
					}
				}
			}
		}, "LogService");
		writer.start();
	}

	@Override
	public void onDestroy() {
		if (logcat != null) {
			logcat.destroy();
			logcat = null;
		}
		if (writer != null) {
			writer.interrupt();
			writer = null;
		}
		super.onDestroy();
	}
}
