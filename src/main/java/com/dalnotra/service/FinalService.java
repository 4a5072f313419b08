/*
 * Bare base service that refuses binding by returning null from onBind.
 */
package com.dalnotra.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 服务基类.
 */
public class FinalService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
 	
		return null;
	}

}
