/*
 * Static file helpers on java.io: storage checks, recursive delete, stream copy, move with a copy
 * fallback, byte writes, URL file-name parsing and a Content-Length probe. Most failures come back
 * as false, "" or 0 with the stack trace printed instead of being thrown. Streams opened here are
 * closed through closeQuietly in finally blocks.
 */
package com.dalnotra.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件处理工具类
 */
public class AbFileUtil {

	/**
	 * SD卡是否已挂载并可读写
	 */
	public static boolean isCanUseSD() {
		try {
			// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and gives
			// false.
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * SD卡根目录的绝对路径；取不到时返回""
	 */
	public static String getSDPath() {
		try {
			File dir = Environment.getExternalStorageDirectory();
			return dir == null ? "" : dir.getAbsolutePath();
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * 删除文件或整个目录（连同其中所有内容）；不存在时什么也不做
	 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// Children are deleted first because File.delete cannot remove a non-empty directory.
			// If listFiles returns null on an I/O error, the directory's own delete then fails.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		// The result is ignored; deleteFile checks existence afterwards instead.
		file.delete();
	}

	/**
	 * 删除指定路径的文件或目录，删除后不存在即返回true
	 */
	public static boolean deleteFile(String path) {
		if (AbStrUtil.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		delete(file);
		// A path that never existed also gives true, because nothing exists there after the call.
		return !file.exists();
	}

	/**
	 * 复制文件，目标的上级目录不存在时先建立；成功返回true
	 */
	public static boolean copyFile(File src, File dest) {
		if (src == null || dest == null || !src.isFile()) {
			return false;
		}
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 把文件移动/改名到新的完整路径；目标已存在时先删除。改名失败（如跨分区）时复制后删除原文件。
	 */
	public static boolean changeFileNameAndPath(File file, String newPath) {
		if (file == null || !file.exists() || AbStrUtil.isEmpty(newPath)) {
			return false;
		}
		File dest = new File(newPath);
		// The same absolute path means there is nothing to move, so success is reported without
		// touching the file.
		if (dest.getAbsolutePath().equals(file.getAbsolutePath())) {
			return true;
		}
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (dest.exists()) {
			// renameTo can fail while the destination exists, so any file already there is removed
			// before the move is tried.
			dest.delete();
		}
		if (file.renameTo(dest)) {
			return true;
		}
		// The copy fallback works only for regular files, because copyFile rejects directories.
		// The source is then deleted and that delete result is not checked.
		if (copyFile(file, dest)) {
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * 字节写入文件（覆盖），上级目录不存在时先建立；bytes为null或写入出错返回false
	 */
	public static boolean writeBytes2File(byte[] bytes, File file) {
		if (bytes == null || file == null) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(bytes);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 从url中取文件名：最后一个"/"之后、"?"和"#"之前的部分，如
	 * "http://host/dl/app-1.2.apk?x=1" 得到 "app-1.2.apk"；取不到时返回""
	 */
	public static String getFileNameFromUrl(String url) {
		if (AbStrUtil.isEmpty(url)) {
			return "";
		}
		String path = url;
		// The query is cut before the fragment. For "a/b.apk#x?y", the '?' cut gives "a/b.apk#x",
		// the '#' cut gives "a/b.apk", and the result is "b.apk".
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		int slash = path.lastIndexOf('/');
		// A URL ending in '/' yields ""; one without any '/' is returned whole.
		return slash >= 0 ? path.substring(slash + 1) : path;
	}

	/**
	 * 网络文件的长度（响应头Content-Length），只能在后台线程调用；取不到时返回0
	 */
	public static int getContentLengthFromUrl(String url) {
		if (AbStrUtil.isEmpty(url)) {
			return 0;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			// Requesting identity encoding keeps the response uncompressed, so Content-Length
			// gives the real file size.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			// Any 2xx status counts, e.g. 206 / 100 == 2. A missing or unknown length (-1) is
			// reported as 0.
			if (conn.getResponseCode() / 100 == 2) {
				int length = conn.getContentLength();
				return length > 0 ? length : 0;
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 关闭流，c为null或关闭出错时什么也不做
	 */
	public static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignore) {
			}
		}
	}
}
