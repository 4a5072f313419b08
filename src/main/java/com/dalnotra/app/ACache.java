/*
 * Stores byte arrays as files under the app's cache directory, one file per key, named by the hex
 * MD5 of the key. Each file starts with an 8-byte expiry time in milliseconds followed by the raw
 * bytes; getAsBinary checks that time and deletes stale files. get shares one instance per
 * directory, and reads and writes synchronize on that instance.
 */
package com.dalnotra.app;

import android.content.Context;

import com.dalnotra.util.AbFileUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于文件的缓存：每个key一个文件（文件名为key的MD5），文件头是过期时刻（毫秒），其后是数据。
 * 过期的条目在读取时被删除并返回null。
 */
public class ACache {

	/**
	 * Durations here are in seconds.
	 */
	public static final int TIME_HOUR = 60 * 60;
	public static final int TIME_DAY = TIME_HOUR * 24;

	/** 默认缓存时长（秒），HttpCacheUtil写入时使用 */
	public static int cacheTime = TIME_DAY;

	/**
	 * One instance per absolute cache path, so all callers share the same lock.
	 */
	private static final Map<String, ACache> instances = new HashMap<String, ACache>();

	private final File cacheDir;
	/** 不指定时长写入时使用的时长（秒） */
	private int saveTime = cacheTime;

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		String key = dir.getAbsolutePath();
		ACache cache = instances.get(key);
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(key, cache);
		}
		return cache;
	}

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * 设置不指定时长写入时使用的时长（秒）
	 */
	public void setCacheTime(int seconds) {
		this.saveTime = seconds;
	}

	/**
	 * 按当前的缓存时长保存
	 */
	public void put(String key, byte[] value) {
		put(key, value, saveTime);
	}

	/**
	 * 保存数据，saveTime秒后过期；key或value为null时不保存
	 */
	public synchronized void put(String key, byte[] value, int saveTime) {
		if (key == null || value == null) {
			return;
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File file = fileOf(key);
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(file));
			// Multiplying by 1000L does the arithmetic in long, so large second counts cannot
			// overflow int; TIME_DAY gives 86,400,000 ms from now. A zero or negative time makes
			// the entry read as expired almost at once.
			out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
			out.write(value);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write deletes the partial file so a truncated entry is never read.
			file.delete();
		} finally {
			AbFileUtil.closeQuietly(out);
		}
	}

	/**
	 * 读取未过期的数据；没有或已过期时返回null
	 */
	public synchronized byte[] getAsBinary(String key) {
		if (key == null) {
			return null;
		}
		File file = fileOf(key);
		// A file shorter than 8 bytes cannot hold the expiry header.
		if (!file.exists() || file.length() < 8) {
			return null;
		}
		DataInputStream in = null;
		boolean expired = false;
		try {
			in = new DataInputStream(new FileInputStream(file));
			long expireAt = in.readLong();
			// When the expiry time equals the current time, the entry still counts as valid.
			if (System.currentTimeMillis() > expireAt) {
				expired = true;
				return null;
			}
			// Everything after the 8-byte header is payload; the int cast limits an entry to under
			// 2 GB.
			byte[] data = new byte[(int) (file.length() - 8)];
			in.readFully(data);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			AbFileUtil.closeQuietly(in);
			// The delete happens in finally, after the stream is closed, because the stream is
			// still open when the return null above runs.
			if (expired) {
				file.delete();
			}
		}
	}

	private File fileOf(String key) {
		return new File(cacheDir, md5(key));
	}

	private static String md5(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// These fallback names come from hashCode, so two keys can map to the same file.
			return String.valueOf(key.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
