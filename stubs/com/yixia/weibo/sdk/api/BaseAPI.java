// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.api.BaseAPI): base of the
// SDK's web APIs; a GET with query parameters that returns the body text.
package com.yixia.weibo.sdk.api;

import com.yixia.weibo.sdk.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class BaseAPI {

	private static final int TIMEOUT_MS = 10000;

	/**
	 * GETs url with params as its query (values URL-encoded, in the map's order) and returns the
	 * body as UTF-8 text; an answer other than 2xx throws.
	 */
	protected static String getRequestString(String url, Map<String, Object> params) throws IOException {
		StringBuilder full = new StringBuilder(url);
		if (params != null && !params.isEmpty()) {
			char sep = url.indexOf('?') >= 0 ? '&' : '?';
			for (Map.Entry<String, Object> e : params.entrySet()) {
				full.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				full.append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
				sep = '&';
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		InputStream in = null;
		try {
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			IOUtils.closeSilently(in);
			conn.disconnect();
		}
	}
}
