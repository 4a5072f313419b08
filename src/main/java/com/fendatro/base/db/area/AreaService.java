/*
 * Background service that keeps the local area table in step with the server. Each start command
 * fetches the server's area version and compares it with the version saved in shared preferences.
 * When they differ, it downloads the full area list. A worker thread then parses the body and
 * writes the items through DB_Area. onCreate must run before any response arrives, because both
 * callbacks use the database and preference fields it sets. A failed list download calls stopSelf.
 */
package com.fendatro.base.db.area;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.AreaListBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;

import java.util.List;

import org.apache.http.Header;

public class AreaService extends Service
{
	public static final String ACTION_FENDATRO_AREA = "fendatro_areaservice";
	public static final String INTENT_KEY_NEW_VERSION = "AreaService.INTENT_KEY_NEW_VERSION";

	private DB_Area db_Area = null;
	private FendatroBaseSharedPreference sharedPreference = null;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returns null, so the service can be started but not bound.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		db_Area = FendatroBaseApp.getInstance().getDB_Area();
		sharedPreference = new FendatroBaseSharedPreference(FendatroBaseApp.getInstance());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		checkVersion();
		// START_NOT_STICKY means the system does not restart the service after its process is
		// killed, so the check runs again only on the next explicit start.
		return START_NOT_STICKY;
	}

	private void checkVersion()
	{
		HttpManager.get(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_VERSION_GET_AREA_VERSION), new FendatroHttpResponseHandler(this, false)
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				super.onSuccess(statusCode, headers, responseBody);
				ResultOnlyBean versionsBean = FendatroParse.getParseObjectBean(responseBody,ResultOnlyBean.class);
				// Needs a successful result with a non-empty version; anything else is only
				// logged. Both versions are trimmed before comparing, so "3 " and "3" count as
				// equal and no download follows.
				if(versionsBean != null && versionsBean.isSuccess() && !AbStrUtil.isEmpty(versionsBean.getResult())){
					//有更新数据
					if(!versionsBean.getResult().trim().equals(sharedPreference.getLastAreaVersion().trim())){
						L.i("Area version:Old-"+ sharedPreference.getLastAreaVersion()+";  New-"+versionsBean.getResult());
						loadData(versionsBean.getResult());
					}
				}else{
					L.e("获取区域数据异常");
				}
			}
		});
	}

	private void loadData(final String newVersion)
	{
		HttpManager.get(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_AREA_GETALL), new FendatroHttpResponseHandler(this)
		{
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
			{
				// A null body or any status other than 200 is ignored, without saving the version
				// or stopping the service.
				if(arg0 == 200 && arg2!=null){
					// The version is stored before the worker parses or saves anything. If that
					// later work fails, the next check still sees this version as current and does
					// not download again.
					sharedPreference.setLastAreaVersion(newVersion);
					// start() is called, so parsing and saving happen on a separate thread, not the
					// thread that delivers this callback.
					new saveAreaDataThread(arg2).start();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
			{
				super.onFailure(arg0, arg1, arg2, arg3);
				AreaService.this.stopSelf();
			}
		});
	}

	/**
	 * Holds the downloaded bytes so parsing and the database write run off the thread that
	 * delivers the HTTP callback.
	 */
	private class saveAreaDataThread extends Thread{
		byte[] data = null;

		public saveAreaDataThread(byte[] data)
		{
			this.data = data;
		}

		@Override
		public void run()
		{
			super.run();
			// Any exception from parsing or saving is caught and printed, ending the thread. A
			// null bean or null result list writes nothing.
			try
			{
				AreaListBean areaListBean = FendatroParse.getParseObjectBean( data, AreaListBean.class);
				if(areaListBean!= null){
					List<AreaItemBean> list = areaListBean.getResult();
					if(list != null){
						db_Area.saveList(list);//保存区域
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
