/*
 * Static entry point that returns MD5Utils.genMD5String of the given string unchanged.
 */
package com.dalnotra.util;

import com.fendatro.base.utils.MD5Utils;

/**
 * MD5摘要，交给 {@link MD5Utils} 计算（小写十六进制，空字符串得到null）。
 */
public class AbMd5 {

	public static String MD5(String str) {
		return MD5Utils.genMD5String(str);
	}
}
