/*
 * Fetches a URL by GET or POST with AsyncHttpClient, keeps response bytes in the app-wide ACache
 * and reports results to an OnLoadDataListner. get and post store the listener, cache mode, method
 * and POST params in instance fields. They then choose one of three paths: cache first with a
 * background refresh, network with a cache fallback, or network only. The inner response handlers
 * read those same fields when their callbacks run, so a new call on an instance changes what an
 * earlier request still in flight will see.
 */
package com.dalnotra.util;

import android.content.Context;

import com.dalnotra.app.ACache;
import com.dalnotra.app.FinalApplication;
import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.OnLoadDataListner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class HttpCacheUtil {

	private Context context;
	private ACache aCache = FinalApplication.aCache;
	private OnLoadDataListner listner;
	/**
	 * Checked by saveData2Cache; while it is false, no path writes to the cache.
	 */
	private boolean setCache = false;

	private AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Every dispatch and cache-key choice tests for "get", so any other value is treated as POST.
	 */
	private String method = "get";
	private RequestParams params = null;
	
	public HttpCacheUtil(Context context){
		this.context = context;
		// AsyncHttpClient takes milliseconds, so requests time out after 20 seconds.
		client.setTimeout(20000);
	}

	/**
	 * With setCache false, cacheFirst is ignored and the request goes straight to the network.
	 */
	public void get(String url, boolean setCache, boolean cacheFirst, OnLoadDataListner l) {
		this.listner = l;
		this.setCache = setCache;
		method = "get";
		if (setCache) {
			if (cacheFirst) {
				getCacheFirst(url);
			} else {
				getCacheAfter(url);
			}
		} else {
			getDataFromNet(url);
		}
	}

	public void post(String url, RequestParams params, boolean setCache, boolean cacheFirst, OnLoadDataListner l) {
		this.listner = l;
		this.setCache = setCache;
		method = "post";
		this.params = params; 
		if (setCache) {
			if (cacheFirst) {
				getCacheFirst(url);
			} else {
				getCacheAfter(url);
			}
		} else {
			getDataFromNet(url);
		}
	}

	/**
	 * On a hit, the listener gets onStart, onSuccess with code 200 and onFinish synchronously,
	 * before the refresh request is sent. The refresh uses HttpResponse, which only rewrites the
	 * cache and never calls the listener. A miss falls back to getDataFromNet.
	 */
	private void getCacheFirst(String url) {
		byte[] data = loadDataFromCache(url);
		if (data != null) {
			// 自己调用
			if (listner != null) {
				listner.onStart();
				listner.onSuccess(200, data);
				listner.onFinish(new NetErrorBean());
			}
			// 网络获取
			if (method.equals("get")) {
				client.get(context, url, new HttpResponse(context));
			} else {
				client.post(context, url, params, new HttpResponse(context));
			}
		} else {
			getDataFromNet(url);
		}
	}

	/**
	 * Network first; the true flag lets CacheResponse read the cache if the request fails.
	 */
	private void getCacheAfter(String url) {
		if (method.equals("get")) {
			client.get(context, url, new CacheResponse(context, true));
		} else {
			client.post(context, url, params, new CacheResponse(context, true));
		}
	}

	private void getDataFromNet(String url) {
		if (method.equals("get")) {
			client.get(context, url, new CacheResponse(context, false));
		} else {
			client.post(context, url, params, new CacheResponse(context, false));
		}
	}

	/**
	 * A POST key needs params set, because it calls params.toString(). For example, url "u" with
	 * params whose text is "p" is keyed "u/p" on Android, where File.separator is "/".
	 */
	private byte[] loadDataFromCache(String url) {
		byte[] data = null;
		if (method.equals("get")) {
			data = aCache.getAsBinary(url);
		} else {
			data = aCache.getAsBinary(url + File.separator + params.toString());
		}
		return data;
	}

	private void saveData2Cache(String url, byte[] data) {
		if (setCache) {
			if (method.equals("get")) {
				aCache.put(url, data, ACache.cacheTime);
			} else {
				aCache.put(url + File.separator + params.toString(), data, ACache.cacheTime);
			}
		}
	}

	class HttpResponse extends FendatroHttpResponseHandler{

		public HttpResponse(Context context) {
			super(context);
			mShowToast = false;
		}

		@Override
		public void onSuccess(int resultCode, Header[] headers, byte[] data) {
			super.onSuccess(resultCode, headers, data);
			if (resultCode == 200) {
				saveData2Cache(getRequestURI().toString(), data);
			}
		}
	}

	class CacheResponse extends FendatroHttpResponseHandler{

		private boolean cache = false;

		public CacheResponse(Context context, boolean cache) {
			super(context);
			this.cache = cache;
			mShowToast = false;
		}

		@Override
		public void onStart() {
			super.onStart();
			if (listner != null) {
				listner.onStart();
			}
		}

		@Override
		public void onSuccess(int resultCode, Header[] headers, byte[] data) {
			super.onSuccess(resultCode, headers, data);
			// A 200 refreshes the cache. 1000 comes only from onFailure below and becomes 200, so
			// the listener sees cached data as an ordinary success. Any other code is replaced by
			// cached data when an entry exists, even if the cache flag is false.
			if (resultCode == 200) {
				saveData2Cache(getRequestURI().toString(), data);
			} else if(resultCode == 1000){
				// 1000 marks data already taken from the cache after a failure
				resultCode = 200;
			}else {
				byte[] data2 = loadDataFromCache(getRequestURI().toString());
				if (data2 != null) {
					resultCode = 200;
					data = data2;
				}
			}
			if (listner != null) {
				listner.onSuccess(resultCode, data);
			}
		}

		@Override
		public void onFailure(int resultCode, Header[] headers, byte[] data, Throwable e) {
			super.onFailure(resultCode, headers, data, e);
			// When a cached entry exists, the listener receives onSuccess with it and then
			// onFailure as well, in that order.
			if (cache) {
				byte[] data2 = loadDataFromCache(getRequestURI().toString());
				if (data2 != null) {
					onSuccess(1000, headers, data2);
				}
			}
			if (listner != null) {
				listner.onFailure(e);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (listner != null) {
				listner.onFinish(getErrorBean());
			}
		}
	}

	/**
	 * Cancels this client's requests tied to the stored context and interrupts ones already
	 * running.
	 */
	public void cancel(){
		client.cancelRequests(context, true);
	}

	public ACache getCache() {
		return aCache;
	}

	public AsyncHttpClient getHttpClient(){
		return client;
	}

	public void resetCacheTime(){
		aCache.setCacheTime(ACache.cacheTime);
	}
}
