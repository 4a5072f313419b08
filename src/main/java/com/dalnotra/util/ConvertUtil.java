/*
 * Converts raw bytes to a Bitmap through BitmapFactory and drains an InputStream into a byte
 * array, returning null for empty or failed input.
 */
package com.dalnotra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据转换工具类
 */
public class ConvertUtil {

	/**
	 * 字节数组解码为图片；null、空数组或无法解码时返回null
	 */
	public static Bitmap bytes2Bmp(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 读完输入流并返回全部字节，流随后被关闭；流为null或读取出错时返回null
	 */
	public static byte[] is2Bytes(InputStream is) {
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// The stream is closed here even on success, so the caller must not reuse it
				// afterwards.
				is.close();
			} catch (IOException ignore) {
			}
		}
	}
}
