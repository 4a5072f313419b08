// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.api.HttpRequest): a plain
// HTTP GET that can stream its body into a file, reporting progress and stopping when asked.
package com.yixia.weibo.sdk.api;

import com.yixia.weibo.sdk.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

	private static final int TIMEOUT_MS = 10000;

	public interface OnReceiveProgress {
		/** Asked between chunks; true stops the transfer. */
		boolean needCancel();

		/** Percent received, 0 to 100, each time it changes (only when the length is known). */
		void onProgress(int progress);

		/** The transfer ended (finished or stopped) at this percent. */
		void onStopProgress(int progress);
	}

	private final String url;
	private int code = -1;

	private HttpRequest(String url) {
		this.url = url;
	}

	public static HttpRequest get(String url) {
		return new HttpRequest(url);
	}

	/** True when the server answered 200 OK. */
	public boolean ok() {
		return code == HttpURLConnection.HTTP_OK;
	}

	/**
	 * Makes the request and writes a successful answer's body into file (replacing it). A body of
	 * unknown length counts as 100 percent once it has been read to its end.
	 */
	public HttpRequest receive(File file, OnReceiveProgress listener) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		InputStream in = null;
		OutputStream out = null;
		int progress = 0;
		try {
			code = conn.getResponseCode();
			if (code / 100 != 2) {
				if (listener != null) {
					listener.onStopProgress(progress);
				}
				return this;
			}
			long length = conn.getContentLength();
			File dir = file.getParentFile();
			if (dir != null && !dir.isDirectory()) {
				dir.mkdirs();
			}
			in = new BufferedInputStream(conn.getInputStream());
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long received = 0;
			int n;
			boolean cancelled = false;
			while (true) {
				if (listener != null && listener.needCancel()) {
					cancelled = true;
					break;
				}
				n = in.read(buffer);
				if (n == -1) {
					break;
				}
				out.write(buffer, 0, n);
				received += n;
				if (length > 0) {
					int p = (int) Math.min(100, received * 100 / length);
					if (p != progress) {
						progress = p;
						if (listener != null) {
							listener.onProgress(progress);
						}
					}
				}
			}
			if (!cancelled && length <= 0 && progress != 100) {
				progress = 100;
				if (listener != null) {
					listener.onProgress(progress);
				}
			}
			if (listener != null) {
				listener.onStopProgress(progress);
			}
			return this;
		} finally {
			IOUtils.closeSilently(out);
			IOUtils.closeSilently(in);
			conn.disconnect();
		}
	}
}
