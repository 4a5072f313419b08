/*
 * Encodes a bitmap as JPEG bytes for use as share thumbnail data. It can optionally recycle the
 * source bitmap once it has been encoded.
 */
package com.fendatro.base.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享的辅助方法
 */
public class WechatUtil {

	/**
	 * 图片转为字节数组（JPEG，用作分享缩略图 thumbData）
	 * 
	 * @param bmp 图片
	 * @param needRecycle 转换后是否回收bmp
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Quality 85 of 100; compress writes into the in-memory stream before any recycle, so the
		// bitmap is still valid here.
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
		if (needRecycle) {
			bmp.recycle();
		}
		// The bytes are copied out before close; closing a ByteArrayOutputStream has no effect on
		// data already taken.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
