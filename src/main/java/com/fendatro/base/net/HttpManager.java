/*
 * Static entry point for GET and POST requests through the app's shared AsyncHttpClient, logging
 * each URL and, for POST, its parameters. An empty URL is only logged, and the handler is never
 * called; a null handler means no request is sent. The overloads that take a Context also check
 * connectivity first. When offline they call onStart, onFailure with status 0 and an IOException,
 * and onFinish directly instead of sending. They also tie requests to the Context so that
 * cancelRequests can cancel them.
 */
package com.fendatro.base.net;

import android.content.Context;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.NetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;

import java.io.IOException;

public class HttpManager {
    
    /**
     * Taken from the application when the class loads; getClient fetches it again if that returned
     * null.
     */
    private static AsyncHttpClient client = FendatroBaseApp.getAsyncHttpClient();
    
    public static AsyncHttpClient getClient() {
        if (client == null) {
            client = FendatroBaseApp.getAsyncHttpClient();
        }
        return client;
    }
    
    /**
     * 取消网络请求
     */
    public static void cancelRequests(Context context) {
        // Cancels the requests started with this Context through the Context overloads, and
        // interrupts those already running.
        client.cancelRequests(context, true);
    }
    
    /**
     * 网络请求
     * 
     * @param url
     * @param params
     * @param responseHandler
     */
    public static RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Returns null when nothing is sent; otherwise returns the client's RequestHandle, which
        // callers can use to cancel the request.
        RequestHandle requestHandle = null;
        if (AbStrUtil.isEmpty(url)) {
            L.e("Can not send request with empty url");
        } else {
            L.i("FendatroUrl(post):" + url);
            // params must not be null, since toString is called on it for the log.
            L.i("FendatroParams:" + params.toString());
            if (responseHandler != null) {
                requestHandle = client.post(url, params, responseHandler);
            }
        }
        return requestHandle;
    }
    
    /**
     * 网络请求
     * 
     * @param context
     * @param url
     * @param params
     * @param responseHandler
     */
    public static RequestHandle post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        RequestHandle requestHandle = null;
        if(AbStrUtil.isEmpty(url)){
            L.e("Can not send request with empty url");
        } else  if (NetUtil.isNetworkAvailable(context)) {
            L.i("FendatroUrl(post):" + url);
            L.i("FendatroParams:" + params.toString());
            if (responseHandler != null) {
                requestHandle = client.post(context, url, params, responseHandler);
            }
        } else if (responseHandler != null) {
            responseHandler.onStart();
            responseHandler.onFailure(0, null, null, new IOException());
            responseHandler.onFinish();
        }
        return requestHandle;
    }
    
    /**
     * 网络请求
     * 
     * @param url
     * @param responseHandler
     */
    public static RequestHandle get(String url, AsyncHttpResponseHandler responseHandler) {
        RequestHandle requestHandle = null;
        if(AbStrUtil.isEmpty(url)){
            L.e("Can not send request with empty url");
        } else {
            L.i("FendatroUrl(get):" + url);
            if (responseHandler != null) {
                requestHandle = client.get(url, responseHandler);
            }
        }
        return requestHandle;
    }
    
    /**
     * 网络请求
     * 
     * @param context
     * @param url
     * @param responseHandler
     */
    public static RequestHandle get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        RequestHandle requestHandle = null;
        if(AbStrUtil.isEmpty(url)){
            L.e("Can not send request with empty url");
        } else if (NetUtil.isNetworkAvailable(context)) {
            L.i("FendatroUrl(get):" + url);
            if (responseHandler != null) {
                requestHandle = client.get(context, url, responseHandler);
            }
        } else if (responseHandler != null) {
            responseHandler.onStart();
            responseHandler.onFailure(0, null, null, new IOException());
            responseHandler.onFinish();
        }
        return requestHandle;
    }
    
    /**
     * 高级网络请求
     * 
     * @param url
     * @param urlParam
     *            url参数,e.g."/123"
     * @param responseHandler
     */
    public static RequestHandle get(String url, String urlParam, AsyncHttpResponseHandler responseHandler) {
        // Appends urlParam to url with no separator: for example, url ".../list" with "/123"
        // requests ".../list/123". This overload does no connectivity check.
        return get(url + AbStrUtil.stringNotNull(urlParam), responseHandler);
    }
    
    /**
     * 高级网络请求
     * 
     * @param context
     * @param url
     * @param urlParam
     *            url参数,e.g."/123"
     * @param responseHandler
     */
    public static RequestHandle get(Context context, String url, String urlParam, AsyncHttpResponseHandler responseHandler) {
        // Same concatenation as above, but goes through the Context overload, so the offline
        // handling and request cancellation by Context apply.
        return get(context, url + AbStrUtil.stringNotNull(urlParam), responseHandler);
    }
}
