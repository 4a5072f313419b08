/*
 * Opens blocking HTTP GET connections with a 15 s connect timeout and a 30 s read timeout.
 * httpGetConn returns the connected request, and the caller reads it and disconnects. httpGet
 * builds on it and, on a 2xx status, returns only the body stream, which the caller must close.
 */
package com.dalnotra.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步HTTP GET，只能在后台线程调用
 */
public class SyncHttp {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * 打开到url的GET连接并完成请求头的发送，调用者读取并断开
	 */
	public static HttpURLConnection httpGetConn(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.connect();
		return conn;
	}

	/**
	 * GET请求，返回响应体的输入流；响应码不是2xx时返回null
	 */
	public static InputStream httpGet(String url) throws IOException {
		HttpURLConnection conn = httpGetConn(url);
		int code = conn.getResponseCode();
		// Any status outside 200–299, such as 304 or 404, disconnects and returns null. An I/O
		// failure while reading the status is thrown as IOException.
		if (code < 200 || code >= 300) {
			conn.disconnect();
			return null;
		}
		return conn.getInputStream();
	}
}
