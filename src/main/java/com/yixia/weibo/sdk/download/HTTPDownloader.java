/*
 * Downloads one URL over HTTP into a local file and resumes from the last saved byte offset. The
 * constructor loads a Status record serialized next to the target file. start() passes its
 * position to tryDownload, which first resolves redirects with getRealURL and then requests the
 * remaining bytes with a Range header. Each written chunk advances and re-saves the Status, so a
 * later instance for the same path resumes where this one stopped. Progress, speed and completion
 * go to the info listener and failures to the error listener, and network exceptions retry
 * recursively with a decreasing count.
 */
package com.yixia.weibo.sdk.download;

import com.yixia.weibo.sdk.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * HTTP下载器实现
 */
public class HTTPDownloader extends VideoDownloader {
	private static final int TIME_OUT_CONN = 10000;
	private static final int TIME_OUT_READ = 10000;
	/**
	 * Serves both as the initial attempt budget passed to tryDownload and as the read buffer size
	 * in bytes.
	 */
	private static final int TIME_OUT_TRY_COUNT = 8192;

	protected static HTTPDownloader newInstance(String url, String filePath, OnInfoListener onInfoListener, OnErrorListener onErrorListener) {
		return new HTTPDownloader(url, filePath, onInfoListener, onErrorListener);
	}

	private Status mStatus;

	private String mUrl;

	private String mPath;

	private OnInfoListener mOnInfoListener;

	private OnErrorListener mOnErrorListener;

	private HTTPDownloader(String url, String filePath, OnInfoListener onInfoListener, OnErrorListener onErrorListener) {
		this.mUrl = url;
		this.mPath = filePath;
		this.mOnInfoListener = onInfoListener;
		this.mOnErrorListener = onErrorListener;

		// Reads any saved progress for this path, or starts at offset 0 when no readable record
		// exists.
		mStatus = Status.newInstance(filePath);
	}

	@Override
	public void start() throws InvalidStreamException {
		onInfo(100, 0);
		// 尝试以断点续传的方式下载视频
		tryDownload(mStatus.getPosition(), TIME_OUT_TRY_COUNT);
	}

	/**
	 * 发起网络请求，根据重定向等状况确定真实的URL
	 * 
	 * @throws SocketTimeoutException
	 * @throws IOException
	 */
	private RichURL getRealURL(String url) throws SocketTimeoutException, IOException {
		URL targetUrl = new URL(url);
		InputStream is = null;
		HttpURLConnection conn = null;

		try {
			conn = (HttpURLConnection) targetUrl.openConnection();
			conn.setConnectTimeout(TIME_OUT_CONN);
			conn.setReadTimeout(TIME_OUT_READ);
			// Redirects are followed, so the URL and length returned come from the final
			// response.
			conn.setInstanceFollowRedirects(true);
			conn.connect();
			conn.getInputStream();
			// getInputStream forces the request to run, so getURL now reports the final redirect
			// target and getContentLength its length, or -1 when the header is absent.
			return new RichURL(conn.getURL(), conn.getContentLength());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			IOUtils.closeSilently(is);
		}
	}

	private void tryDownload(long pos, int retryCount) {
		// Each network failure recurses with one less attempt, so reaching zero reports -201 and
		// stops.
		if (retryCount <= 0) {
			onError(-201, 0);
			return;
		}

		RichURL url;

		// 发起网络请求
		try {
			url = getRealURL(mUrl);
		} catch (Exception e) {
			// An interrupted thread reports -203 rather than -202, which lets callers tell
			// cancellation from failure.
			if (Thread.currentThread().isInterrupted()) {
				onError(-203, 0);
			} else {
				onError(-202, 0);
			}
			return;
		}

		RandomAccessFile rdf = null;
		BufferedInputStream bis = null;

		try {
			// 处理Content-Length字段为负数的情形
			if (url.length > 0 && pos >= url.length) {
				// The file already holds every byte, so completion is reported without a request;
				// an unknown length of -1 skips this check.
				onInfo(103, 0);
				return;
			}

			// 发起网络连接
			URLConnection conn = url.url.openConnection();
			conn.setConnectTimeout(TIME_OUT_CONN);
			conn.setReadTimeout(TIME_OUT_READ);

			// HTTP协议分断传需要设置Range字段
			boolean isDTrans = pos > 0;

			// 本次是否使用断传的方式
			if (isDTrans) {
				// 如果存在If-Range字段则设置，不存在就干脆不设置这个字段
				if (mStatus.getIfRange() != null) {
					conn.setRequestProperty("If-Range", mStatus.getIfRange());
				}

				conn.setRequestProperty("Range", "bytes=" + pos + "-");
			}

			bis = new BufferedInputStream(conn.getInputStream());
			long contentLen = conn.getContentLength();

			// 记录ETag/Last-Modified字段
			String lastModified = conn.getHeaderField("Last-Modified");
			String eTag = conn.getHeaderField("ETag");
			// The validator is stored before the body is read, so a later resumed attempt can send
			// it as If-Range.
			mStatus.saveServerState(lastModified, eTag);

			// When the server does not answer with partial content, write from the start.
			if (isDTrans && conn instanceof HttpURLConnection
					&& ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				isDTrans = false;
				pos = 0;
			}

			rdf = new RandomAccessFile(mPath, "rw");
			if (isDTrans) {
				// A resumed write continues at the saved offset and leaves the earlier bytes in
				// place.
				rdf.seek(pos);
			} else {
				// A fresh download (pos 0) truncates an existing file first.
				rdf.setLength(0);
			}

			byte[] buffer = new byte[TIME_OUT_TRY_COUNT];
			int len = 0;
			// 记录实际读取的字节数
			int diffLen = 0;
			int count = 0;
			long start = System.currentTimeMillis();

			// 不主动检查中断信号无法让http请求断开
			while (!Thread.currentThread().isInterrupted() && (len = bis.read(buffer)) != -1) {
				rdf.write(buffer, 0, len);
				pos += len;
				// Every chunk writes the whole Status object to disk, so the resume position moves
				// forward after the chunk itself is written.
				mStatus.update(pos);
				diffLen += len;

				// count is tested before it is incremented, so reports fire on every twelfth chunk
				// and then the tally restarts.
				if (count++ > 10) {
					long diff = System.currentTimeMillis() - start;

					if (diff > 0) {
						// This is the average bytes per second since this attempt began, because
						// diffLen and start are never reset; for example, 98304 bytes over 400 ms
						// gives 245760.
						onInfo(102, (int) (diffLen * 1000d / diff));
					}

					if (contentLen > 0) {
						// Percent of the reported length; for example, pos 500000 of 1000000 gives
						// 50. It is skipped when the length is unknown.
						onInfo(101, (int) (pos * 100 / contentLen));
					}

					count = 0;
				}
			}

			if (Thread.currentThread().isInterrupted()) {
				onError(-203, 0);
				return;
			}

			onInfo(103, 0);
		} catch (Exception e) {
			if (Thread.currentThread().isInterrupted()) {
				onError(-203, 0);
			} else if (NetworkException.isNetworkException(e)) {
				// Retries from the offset reached so far, with one less attempt.
				tryDownload(pos, retryCount - 1);
			} else {
				onError(-202, 0);
			}

			e.printStackTrace();
		} finally {
			IOUtils.closeSilently(rdf);
			IOUtils.closeSilently(bis);
		}
	}

	private static class RichURL {
		URL url;

		long length;

		public RichURL(URL u, long l) {
			url = u;
			length = l;
		}
	}

	/**
	 * The persisted download progress, serialized as a whole to the target path plus .obj.
	 */
	private static final class Status implements Serializable {
		private static final long serialVersionUID = 2909124042066088697L;

		private String mFile;

		private static final String SUFIX = ".obj";

		private long mPosition;

		private String mLastModified;

		private String mETag;

		public Status(String filePath) {
			mFile = filePath + SUFIX;

			try {
				File target = new File(mFile);
				if (!target.exists()) {
					target.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public long getPosition() {
			return mPosition;
		}

		public String getIfRange() {
			// Prefers the ETag over Last-Modified and is null when the server sent neither.
			return mETag == null ? mLastModified : mETag;
		}

		public void saveServerState(String lastModified, String eTag) {
			mLastModified = lastModified;
			mETag = eTag;
			dump();
		}

		public void update(long position) {
			mPosition = position;
			dump();
		}

		public static Status newInstance(String filePath) {
			ObjectInputStream ois = null;

			try {
				File statusFile = new File(filePath + SUFIX);

				try {
					if (!statusFile.exists()) {
						statusFile.createNewFile();
					}

					ois = new ObjectInputStream(new FileInputStream(statusFile));
					return (Status) ois.readObject();
				} catch (EOFException e) {
					// An empty record file, as created on first use, fails with EOFException and
					// yields a fresh Status at offset 0.
					return new Status(filePath);
				} catch (Exception e) {
					e.printStackTrace();
					return new Status(filePath);
				}
			} finally {
				IOUtils.closeSilently(ois);
			}
		}

		private void dump() {
			ObjectOutputStream oos = null;

			try {
				File statusFile = new File(mFile);

				// Writes only when the record file exists; the constructor and newInstance both
				// create it.
				if (statusFile.exists()) {
					try {
						oos = new ObjectOutputStream(new FileOutputStream(statusFile));
						oos.writeObject(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} finally {
				IOUtils.closeSilently(oos);
			}
		}
	}

	private void onInfo(int key, int param) {
		if (mOnInfoListener != null) {
			mOnInfoListener.onInfo(key, param);
		}
	}

	private void onError(int key, int param) {
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(key, param);
		}
	}
}
