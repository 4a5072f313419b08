// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.util.FileUtils): file and
// path helpers.
package com.yixia.weibo.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Joins path parts with exactly one "/" between them; null and empty parts are skipped. For
	 * example {"/a/", "b", "c.zip"} gives "/a/b/c.zip".
	 */
	public static String concatPath(String[] parts) {
		StringBuilder sb = new StringBuilder();
		if (parts == null) {
			return "";
		}
		for (String part : parts) {
			if (part == null || part.length() == 0) {
				continue;
			}
			if (sb.length() == 0) {
				sb.append(part);
				continue;
			}
			boolean endsWithSlash = sb.charAt(sb.length() - 1) == '/';
			boolean startsWithSlash = part.charAt(0) == '/';
			if (endsWithSlash && startsWithSlash) {
				sb.append(part, 1, part.length());
			} else if (!endsWithSlash && !startsWithSlash) {
				sb.append('/').append(part);
			} else {
				sb.append(part);
			}
		}
		return sb.toString();
	}

	/** True when a file or folder exists at path. */
	public static boolean checkFile(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** Deletes the file at path; true when it is gone afterwards. */
	public static boolean deleteFile(String path) {
		if (path == null || path.length() == 0) {
			return true;
		}
		File file = new File(path);
		return !file.exists() || file.delete();
	}

	/** Deletes a folder with everything in it (or a plain file); true when it is gone. */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDir(child);
				}
			}
		}
		return dir.delete();
	}

	/** The file's text (UTF-8), or null when it cannot be read. */
	public static StringBuilder readFile(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		Reader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, n);
			}
			return sb;
		} catch (IOException e) {
			return null;
		} finally {
			IOUtils.closeSilently(reader);
		}
	}
}
