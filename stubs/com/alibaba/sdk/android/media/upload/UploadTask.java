// Stand-in for the Alibaba Baichuan media SDK (com.alibaba.sdk.android.media.upload.UploadTask): one
// upload into the local file store. run() copies the source block by block into the stored file
// (through a temporary file, so a half-done upload never shows under the stored name) and tells the
// listener on the main thread.
package com.alibaba.sdk.android.media.upload;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask implements Runnable {

	private static final int DEFAULT_BLOCK_SIZE = 128 * 1024;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String taskId;
	private final File sourceFile;
	private final byte[] sourceData;
	private final File target;
	private final int blockSize;
	private final UploadListener listener;

	private volatile long current;
	private volatile long total;
	private volatile boolean cancelled;

	/**
	 * Exactly one of sourceFile and sourceData is given.
	 */
	public UploadTask(String taskId, File sourceFile, byte[] sourceData, File target, int blockSize, UploadListener listener) {
		this.taskId = taskId;
		this.sourceFile = sourceFile;
		this.sourceData = sourceData;
		this.target = target;
		this.blockSize = blockSize > 0 ? blockSize : DEFAULT_BLOCK_SIZE;
		this.listener = listener;
		this.total = sourceData != null ? sourceData.length : (sourceFile != null ? sourceFile.length() : 0);
	}

	public String getTaskId() {
		return taskId;
	}

	/** Bytes stored so far. */
	public long getCurrent() {
		return current;
	}

	/** Bytes to store. */
	public long getTotal() {
		return total;
	}

	/** The stored file (complete once onUploadComplete has been called). */
	public File getFile() {
		return target;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		File temp = new File(target.getPath() + ".part");
		InputStream in = null;
		OutputStream out = null;
		try {
			if (sourceData != null) {
				in = new ByteArrayInputStream(sourceData);
			} else if (sourceFile != null && sourceFile.isFile()) {
				in = new FileInputStream(sourceFile);
			} else {
				throw new FileNotFoundException("upload source not found: " + sourceFile);
			}
			File dir = target.getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot make store folder " + dir);
			}
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[blockSize];
			int len;
			while (!cancelled && (len = read(in, buffer)) > 0) {
				out.write(buffer, 0, len);
				current += len;
				post(0, null);
			}
			out.close();
			out = null;
			if (cancelled) {
				temp.delete();
				post(2, null);
				return;
			}
			if (target.exists() && !target.delete()) {
				throw new IOException("cannot replace " + target);
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot store " + target);
			}
			total = current;
			post(1, null);
		} catch (Exception e) {
			temp.delete();
			post(3, e);
		} finally {
			close(in);
			close(out);
		}
	}

	/** Fills the buffer as far as the stream allows, so each progress step is one block. */
	private static int read(InputStream in, byte[] buffer) throws IOException {
		int filled = 0;
		while (filled < buffer.length) {
			int n = in.read(buffer, filled, buffer.length - filled);
			if (n < 0) {
				break;
			}
			filled += n;
		}
		return filled;
	}

	/** 0 progress, 1 complete, 2 cancelled, 3 failed. */
	private void post(final int what, final Exception e) {
		if (listener == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				switch (what) {
					case 0:
						listener.onUploading(UploadTask.this);
						break;
					case 1:
						listener.onUploadComplete(UploadTask.this);
						break;
					case 2:
						listener.onUploadCancelled(UploadTask.this);
						break;
					default:
						listener.onUploadFailed(UploadTask.this, new FailReason(e));
						break;
				}
			}
		});
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
