/*
 * Makes one download attempt for AbFileDownloader. It requests the bytes from downFile's current
 * length onward and writes them at that offset in the target file. After each buffer it updates
 * downFile, asks the downloader to save progress and reports the running total to the listener. It
 * stops at end of stream, on an I/O error, or when its own flag or the downloader's goes false;
 * the downloader reads isFinished after join to decide whether to retry.
 */
package com.dalnotra.download;

import com.dalnotra.util.AbFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：从downFile的已下载长度处请求剩余部分（HTTP Range）并追加写入文件。
 * 服务器不支持Range（返回200）时从头开始写。
 */
public class AbDownloadThread extends Thread {

	private final AbFileDownloader downloader;
	private final DownFile downFile;
	private final File file;
	private final AbDownloadProgressListener listener;
	/**
	 * Volatile because setFlag is called from other threads while run reads the flag in its loop.
	 */
	private volatile boolean flag = true;
	private volatile boolean finished = false;

	AbDownloadThread(AbFileDownloader downloader, DownFile downFile, File file,
			AbDownloadProgressListener listener) {
		this.downloader = downloader;
		this.downFile = downFile;
		this.file = file;
		this.listener = listener;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			long start = downFile.getDownLength();
			conn = (HttpURLConnection) new URL(downFile.getDownUrl()).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Asking for the identity encoding keeps the body uncompressed, so byte counts match
			// the file and Range offsets.
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// A 200 response sends the whole body, so writing restarts at 0 and setLength below
			// discards the old bytes.
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
				// getContentLength is -1 when unknown; only a positive length updates the total.
				long length = conn.getContentLength();
				if (length > 0) {
					downFile.setTotalLength(length);
				}
			} else if (code == 416 && downFile.getTotalLength() > 0
					&& start >= downFile.getTotalLength()) {
				// 已经下载完整
				finished = true;
				report(start);
				return;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				// Any other status ends the attempt unfinished without touching the file, leaving
				// the retry to the downloader.
				return;
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new RandomAccessFile(file, "rw");
			// Cuts off anything past start, so the file length always equals the bytes counted in
			// done.
			out.setLength(start);
			out.seek(start);
			in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long done = start;
			int len;
			while (flag && downloader.isRunning() && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				downFile.setDownLength(done);
				downloader.saveProgress();
				report(done);
			}
			// If the attempt was stopped, finished stays false.
			if (flag && downloader.isRunning()) {
				if (downFile.getTotalLength() <= 0) {
					// 长度未知时以读到的全部为准
					downFile.setTotalLength(done);
					downloader.saveProgress();
					report(done);
				}
				// With a total of 1000, a start of 400 and 600 bytes read, done is 1000 and the
				// attempt is finished; a stream that ends early leaves finished false.
				finished = downFile.getTotalLength() == done;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			AbFileUtil.closeQuietly(in);
			AbFileUtil.closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void report(long size) {
		if (listener != null) {
			listener.onDownloadSize(size);
		}
	}

	boolean isFinished() {
		return finished;
	}

	/**
	 * false时在下一次读取后停止
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
