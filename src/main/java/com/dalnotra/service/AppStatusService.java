/*
 * Background service that checks whether the app's own process is in the foreground and broadcasts
 * the answer. Checks start one second after each start command and repeat every two seconds.
 * onStartCommand starts a Timer and onDestroy stops it. Each tick asks ActivityManager for running
 * processes and sends a boolean "app_status" extra with action "com.fendatro.action.appstatus".
 * Binding is not supported.
 */
package com.dalnotra.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 监听应用前后台状态.
 */
public class AppStatusService extends Service {


	private ActivityManager activityManager = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

	}
	
	private Timer timerAppStatus = null;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		startAppStatusThread();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		stopAppStatusThread();

		super.onDestroy();
	}

	private void startAppStatusThread() {
		// A repeated start command cancels the old timer first, so only one timer ticks at a time.
		if (timerAppStatus != null) {
			stopAppStatusThread();
		}

		timerAppStatus = new Timer();
		timerAppStatus.schedule(new CheckAppStatusTask(), 1 * 1000, 2 * 1000);
	}
	
	private void stopAppStatusThread() {

		if (timerAppStatus != null) {
			// A cancelled java.util.Timer cannot be scheduled again, so the field is set to null
			// and the next start builds a fresh one.
			timerAppStatus.cancel();
			timerAppStatus.purge();
			timerAppStatus = null;
		}
	}
	
	class CheckAppStatusTask extends TimerTask {

		@Override
		public void run() {

			if (isAppOnForeground()) {
				sendEvent(true);
			} else {
				sendEvent(false);
			}

		}
	}
	
	private void sendEvent(boolean status) {
		Intent intentOne = new Intent();
		intentOne.setAction("com.fendatro.action.appstatus");
		intentOne.putExtra("app_status", status);
		sendBroadcast(intentOne);
	}	
	
	private boolean isAppOnForeground(){
		
		 boolean isOnForeground = false;
		// Returns a list of application processes that are running on the device
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    // A null process list is reported as background.
	    if (appProcesses == null) return false;

	    final String packageName = getPackageName();
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        // Only a process named after the package with IMPORTANCE_FOREGROUND counts. A process
	        // that is visible but not foreground is reported as background.
	        if (appProcess.processName.equals(packageName)
	                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	        	isOnForeground = true;
	        	break;
	        }
	    }		
				
		 return isOnForeground;
	 }


}
