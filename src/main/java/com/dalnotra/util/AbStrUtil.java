/*
 * Static string helpers: emptiness checks and null normalization; email, mainland mobile and IPv4
 * format checks; list joining; hex encoding; and readable sizes. The validators use isEmpty as a
 * guard and trim before matching, so surrounding whitespace is accepted.
 */
package com.dalnotra.util;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 */
public class AbStrUtil {

	/** 中国大陆手机号：1开头的11位数字，第二位3-9 */
	private static final Pattern INNER_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 邮箱：name@domain.tld */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 判断字符串是否为空：null、长度为0或只含空白都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null转为""，其余原样返回
	 */
	public static String stringNotNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * null或字符串"null"转为""，其余去掉首尾空白后返回
	 */
	public static String parseEmpty(String str) {
		// The trimmed text is compared, so " null " also becomes "".
		if (str == null || "null".equals(str.trim())) {
			return "";
		}
		return str.trim();
	}

	/**
	 * 是否是合法邮箱
	 */
	public static boolean isEmail(String str) {
		if (isEmpty(str)) {
			return false;
		}
		return EMAIL.matcher(str.trim()).matches();
	}

	/**
	 * 是否是中国大陆手机号
	 */
	public static boolean isInnerMobileNo(String str) {
		if (isEmpty(str)) {
			return false;
		}
		return INNER_MOBILE.matcher(str.trim()).matches();
	}

	/**
	 * 是否是IPv4地址，可带端口，如 "192.168.1.2" 或 "192.168.1.2:8080"
	 */
	public static boolean isIPAddress(String str) {
		if (isEmpty(str)) {
			return false;
		}
		String host = str.trim();
		// The first colon splits host from port. The port must be 1 to 5 digits with a value of at
		// most 65535, and the five-digit cap keeps parseInt within int range.
		int colon = host.indexOf(':');
		if (colon >= 0) {
			String port = host.substring(colon + 1);
			host = host.substring(0, colon);
			if (port.length() == 0 || port.length() > 5) {
				return false;
			}
			for (int i = 0; i < port.length(); i++) {
				if (!Character.isDigit(port.charAt(i))) {
					return false;
				}
			}
			if (Integer.parseInt(port) > 65535) {
				return false;
			}
		}
		// The -1 limit keeps trailing empty parts, so "1.2.3.4." splits into five parts and is
		// rejected instead of passing as four.
		String[] parts = host.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (part.length() == 0 || part.length() > 3) {
				return false;
			}
			for (int i = 0; i < part.length(); i++) {
				if (!Character.isDigit(part.charAt(i))) {
					return false;
				}
			}
			// Each part must be 1 to 3 digits with a value up to 255, so leading zeros such as
			// "010" pass.
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 用分隔符连接字符串列表，如 ["a","b"] 和 "," 得到 "a,b"；列表为null时返回""
	 */
	public static String jointStrArray(List<String> list, String separator) {
		StringBuilder sb = new StringBuilder();
		if (list == null) {
			return "";
		}
		String sep = separator == null ? "" : separator;
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(sep);
			}
			// A null element is appended as the text "null".
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/**
	 * 字节数组转小写十六进制字符串，separator不为null时放在每两个字节之间
	 */
	public static String bytes2HexString(byte[] bytes, String separator) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0 && separator != null) {
				sb.append(separator);
			}
			// Masking with 0xFF maps a negative byte to 0..255, e.g. -1 becomes "ff". A single hex
			// digit gets a leading zero, so every byte takes two characters.
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * 文件大小描述，如 512 -> "512B"，1536 -> "1.50K"，3145728 -> "3.00M"
	 */
	public static String getSizeDescFormat(long size) {
		if (size < 0) {
			size = 0;
		}
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			// Float division printed with two decimals, so 1048575 bytes is 1023.999 K and prints
			// as "1024.00K".
			return String.format(Locale.US, "%.2f", size / 1024f) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2f", size / 1024f / 1024f) + "M";
		} else {
			return String.format(Locale.US, "%.2f", size / 1024f / 1024f / 1024f) + "G";
		}
	}
}
