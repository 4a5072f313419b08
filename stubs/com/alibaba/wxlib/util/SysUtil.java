// Stand-in for the chat SDK's support library (com.alibaba.wxlib): the application object the SDK
// works with and facts about the current process. The chat's channel service (TCMS) would run in
// the app's process named "<package>:TcmsService"; the in-process chat starts no such process.
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public final class SysUtil {

	private static final String TCMS_PROCESS_SUFFIX = ":TcmsService";

	private static volatile Application application;
	private static volatile int shareChannelDomain;

	private SysUtil() {
	}

	public static void setApplication(Application app) {
		application = app;
	}

	public static Application getApplication() {
		return application;
	}

	/** Which group of apps shares one push channel. */
	public static void setShareChannelDomain(int domain) {
		shareChannelDomain = domain;
	}

	public static int getShareChannelDomain() {
		return shareChannelDomain;
	}

	public static boolean isTCMSServiceProcess(Context context) {
		String name = getCurProcessName(context);
		return name != null && name.endsWith(TCMS_PROCESS_SUFFIX);
	}

	/** The name of the process this runs in, or null if it cannot be found. */
	public static String getCurProcessName(Context context) {
		int pid = Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null) {
			List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					if (info.pid == pid) {
						return info.processName;
					}
				}
			}
		}
		if (Build.VERSION.SDK_INT >= 28) {
			return Application.getProcessName();
		}
		return null;
	}
}
