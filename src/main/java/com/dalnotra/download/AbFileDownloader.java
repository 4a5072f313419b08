/*
 * Drives a resumable download of one DownFile whose progress is persisted through DownFileDao,
 * keyed by the download URL. download first calls prepare to match the stored record against the
 * file on disk. It then runs AbDownloadThread attempts one after another, joining each, until one
 * finishes, maxTries attempts are used, or flag goes false. While reading, the thread calls back
 * isRunning and saveProgress.
 */
package com.dalnotra.download;

import android.content.Context;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;

import java.io.File;

/**
 * 断点续传的文件下载器。进度保存在downfile.db中（以下载地址为键），暂停后再次下载从已下载处继续。
 * download()在调用线程上阻塞直到下载结束、失败或被setFlag(false)停止，只能在后台线程调用。
 */
public class AbFileDownloader {

	private final Context context;
	private final DownFile downFile;
	private final DownFileDao dao;
	/** 失败时的最多尝试次数 */
	private final int maxTries;
	/**
	 * Volatile because setFlag, the download thread and the calling thread all touch it.
	 */
	private volatile boolean flag = true;
	private AbDownloadThread thread = null;

	/**
	 * @param context 上下文
	 * @param downFile 下载对象，需有downUrl和name
	 * @param maxTries 网络出错时最多尝试的次数（至少1次）
	 */
	public AbFileDownloader(Context context, DownFile downFile, int maxTries) {
		this.context = context;
		this.downFile = downFile;
		this.maxTries = Math.max(1, maxTries);
		this.dao = DownFileDao.getInstance(context);
	}

	/**
	 * 开始（或继续）下载，结束前不返回。进度通过listener报告已下载的总字节数。
	 */
	public void download(AbDownloadProgressListener listener) {
		prepare();
		File file = new File(downFile.getDownPath());
		int tries = 0;
		while (flag && tries < maxTries) {
			tries++;
			thread = new AbDownloadThread(this, downFile, file, listener);
			thread.start();
			try {
				// Joining makes the attempts sequential, so only one thread writes the file at a
				// time.
				thread.join();
			} catch (InterruptedException e) {
				// An interrupt stops the current attempt and any further tries, and restores the
				// interrupt status for the caller.
				flag = false;
				thread.setFlag(false);
				Thread.currentThread().interrupt();
				break;
			}
			// An unfinished attempt is retried from the length the previous attempt saved;
			// maxTries 3 allows at most three attempts.
			if (thread.isFinished()) {
				break;
			}
		}
	}

	/**
	 * 确定保存路径，并与数据库中同一地址的记录对齐已下载长度
	 */
	private void prepare() {
		// The saved record is looked up by the download URL.
		DownFile saved = dao.getDownFileByPath(downFile.getDownUrl());
		if (saved != null && !AbStrUtil.isEmpty(saved.getDownPath())
				&& new File(saved.getDownPath()).exists()) {
			downFile.setDownPath(saved.getDownPath());
			// Taking the smaller value means resuming never starts past the data on disk: a saved
			// length of 5000 with a 4096-byte file resumes at 4096.
			downFile.setDownLength(Math.min(saved.getDownLength(),
					new File(saved.getDownPath()).length()));
		} else {
			// A record whose file is missing is dropped, and the download restarts from zero under
			// a new record.
			if (saved != null) {
				dao.delete(downFile.getDownUrl());
			}
			if (AbStrUtil.isEmpty(downFile.getDownPath())) {
				downFile.setDownPath(defaultPath());
			}
			File old = new File(downFile.getDownPath());
			// Any file already at the path is removed so the fresh download starts from an empty
			// file.
			if (old.exists()) {
				old.delete();
			}
			downFile.setDownLength(0);
			dao.save(downFile);
		}
	}

	private String defaultPath() {
		File dir;
		// The app's external files directory is used when storage is usable and the directory is
		// available; otherwise internal storage is used.
		if (AbFileUtil.isCanUseSD() && context.getExternalFilesDir(null) != null) {
			dir = new File(context.getExternalFilesDir(null), "download");
		} else {
			dir = new File(context.getFilesDir(), "download");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = AbStrUtil.stringNotNull(downFile.getName());
		String suffix = AbStrUtil.stringNotNull(downFile.getSuffix());
		// The suffix is added only when missing: "a" with ".apk" becomes "a.apk", while "a.apk"
		// stays unchanged.
		if (!name.endsWith(suffix)) {
			name = name + suffix;
		}
		return new File(dir, name).getAbsolutePath();
	}

	/** 下载线程写入后保存进度 */
	void saveProgress() {
		dao.update(downFile);
	}

	boolean isRunning() {
		return flag;
	}

	/**
	 * false时停止下载（正在进行的线程在下一次读取后结束）
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
		// Also stops the running attempt, which then quits after its current read.
		if (!flag && thread != null) {
			thread.setFlag(false);
		}
	}

	/**
	 * 当前的下载线程，尚未开始时为null
	 */
	public AbDownloadThread getThreads() {
		return thread;
	}
}
