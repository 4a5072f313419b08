/*
 * Wraps one private SharedPreferences file opened once in the constructor. Each save or remove
 * starts its own editor and commits at once, and the one-argument readers delegate to the
 * two-argument ones with a fixed default.
 */
package com.dalnotra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对一个私有SharedPreferences文件的读写封装，文件名由调用者指定。
 * 写入用commit()，返回时已经落盘。
 */
public class SharefUtil {

	/**
	 * Protected so subclasses can read or edit keys this class does not cover.
	 */
	protected final SharedPreferences sp;

	public SharefUtil(Context context, String shareFileName) {
		sp = context.getSharedPreferences(shareFileName, Context.MODE_PRIVATE);
	}

	public void saveData(String key, String value) {
		// commit writes synchronously on the calling thread, so many saves in a row each hit the
		// disk separately.
		sp.edit().putString(key, value).commit();
	}

	public void saveData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void saveData(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void saveData(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void saveData(String key, float value) {
		sp.edit().putFloat(key, value).commit();
	}

	/** 未保存过时返回null */
	public String readString(String key) {
		return readString(key, null);
	}

	public String readString(String key, String defValue) {
		// Reading a key that was stored as a different type throws ClassCastException.
		return sp.getString(key, defValue);
	}

	/** 未保存过时返回false */
	public boolean readBoolean(String key) {
		return readBoolean(key, false);
	}

	public boolean readBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	/** 未保存过时返回0 */
	public int readInt(String key) {
		return readInt(key, 0);
	}

	public int readInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	/** 未保存过时返回0 */
	public long readLong(String key) {
		return readLong(key, 0L);
	}

	public long readLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}
}
