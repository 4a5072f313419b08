/*
 * Formats and parses dates with SimpleDateFormat in the Chinese locale, and converts server Unix
 * timestamps in seconds to Date or text. The overloads funnel into three places:
 * getDateStringWithFormate(Date, String), formatInZone for fixed UTC offsets, and
 * getDateFromString for parsing. Null, empty or unparseable input gives null or an empty string
 * rather than an exception. Each call builds its own formatter, so no formatter state is shared
 * between calls.
 */
package com.dalnotra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间处理工具类。
 * "PHP时间"指服务器返回的Unix时间戳，单位为秒。
 */
public class TimeUtil {

	/** 默认的日期时间格式 */
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Builds a new formatter on every call; SimpleDateFormat is not thread-safe, so sharing one
	 * instance would need locking.
	 */
	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateString() {
		return getDateString(new Date());
	}

	/**
	 * 指定时间，格式 yyyy-MM-dd HH:mm:ss；null返回null
	 */
	public static String getDateString(Date date) {
		return getDateStringWithFormate(date, DEFAULT_FORMAT);
	}

	/**
	 * 当前时间按指定格式输出
	 */
	public static String getDateStringWithFormate(String pattern) {
		return getDateStringWithFormate(new Date(), pattern);
	}

	/**
	 * 指定时间按指定格式输出（本机时区）；date为null时返回null
	 */
	public static String getDateStringWithFormate(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return format(pattern).format(date);
	}

	/**
	 * 指定毫秒时间按指定格式输出（本机时区）
	 */
	public static String getDateStringWithFormate(long millis, String pattern) {
		return getDateStringWithFormate(new Date(millis), pattern);
	}

	/**
	 * 指定时间在某个时区（相对UTC的小时数，如8表示东八区）的格式化结果；date为null时用当前时间
	 */
	public static String getDateStringWithFormate(Date date, int timeZoneOffset, String pattern) {
		// The offset in hours becomes milliseconds in long arithmetic, so 8 gives 28,800,000 ms.
		return formatInZone(date == null ? new Date() : date, timeZoneOffset * 3600 * 1000L, pattern);
	}

	/**
	 * 当前时间在某个时区（相对UTC的小时数，可带小数，如5.5）的格式化结果
	 */
	public static String getTimeZoneFormatedDateString(float timeZoneOffset, String pattern) {
		// Fractional hours are kept until the cast, so 5.5 gives 19,800,000 ms; the cast drops any
		// sub-millisecond remainder.
		return formatInZone(new Date(), (long) (timeZoneOffset * 3600 * 1000L), pattern);
	}

	private static String formatInZone(Date date, long offsetMillis, String pattern) {
		SimpleDateFormat sdf = format(pattern);
		TimeZone zone = TimeZone.getTimeZone("UTC");
		// The fixed offset replaces UTC's zero offset, so no daylight-saving rules apply to the
		// result.
		zone.setRawOffset((int) offsetMillis);
		sdf.setTimeZone(zone);
		return sdf.format(date);
	}

	/**
	 * 按格式解析字符串为时间；为空或格式不符时返回null
	 */
	public static Date getDateFromString(String str, String pattern) {
		if (AbStrUtil.isEmpty(str)) {
			return null;
		}
		try {
			// The formatter is lenient by default, so an out-of-range field such as month 13 rolls
			// over into the next year instead of failing.
			return format(pattern).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * PHP时间（秒）转时间
	 */
	public static Date getDateFromPhpTime(long phpTime) {
		return new Date(phpTime * 1000L);
	}

	/**
	 * PHP时间（秒，字符串形式）转时间；不是数字时返回null
	 */
	public static Date getDateFromPhpTime(String phpTime) {
		Long seconds = parsePhpTime(phpTime);
		return seconds == null ? null : getDateFromPhpTime(seconds.longValue());
	}

	/**
	 * PHP时间（秒）按格式输出；为0（未设置）时返回""
	 */
	public static String getDateStringFromPhpTime(long phpTime, String pattern) {
		// Zero means unset and gives an empty string; any other value, negative ones included, is
		// formatted.
		return phpTime == 0 ? "" : getDateStringWithFormate(getDateFromPhpTime(phpTime), pattern);
	}

	/**
	 * PHP时间（秒，字符串形式）按格式输出；不是数字时返回""
	 */
	public static String getDateStringFromPhpTime(String phpTime, String pattern) {
		Date date = getDateFromPhpTime(phpTime);
		// The string form has no zero check, so "0" parses and is formatted as the epoch in the
		// device zone; only unparseable text gives "".
		return date == null ? "" : getDateStringWithFormate(date, pattern);
	}

	/**
	 * PHP时间（秒）按 yyyy-MM-dd HH:mm:ss 输出
	 */
	public static String getDateStringFromPhpTime(long phpTime) {
		return getDateStringFromPhpTime(phpTime, DEFAULT_FORMAT);
	}

	/**
	 * PHP时间（秒，字符串形式）按 yyyy-MM-dd HH:mm:ss 输出
	 */
	public static String getDateStringFromPhpTime(String phpTime) {
		return getDateStringFromPhpTime(phpTime, DEFAULT_FORMAT);
	}

	private static Long parsePhpTime(String phpTime) {
		if (AbStrUtil.isEmpty(phpTime)) {
			return null;
		}
		try {
			// Whole numbers parse directly. "1500000000.7" fails here and falls through to the
			// double parse, which truncates it to 1500000000.
			return Long.valueOf(phpTime.trim());
		} catch (NumberFormatException e) {
			try {
				return Long.valueOf((long) Double.parseDouble(phpTime.trim()));
			} catch (NumberFormatException e2) {
				return null;
			}
		}
	}

	/**
	 * 时、分、秒合计的毫秒数，如 (24, 0, 0) 为 86400000
	 */
	public static long millisecondsOfDay(int hours, int minutes, int seconds) {
		// The long factors keep the sum from overflowing int; (1, 30, 15) is 5415 s, which is
		// 5,415,000 ms.
		return ((hours * 60L + minutes) * 60L + seconds) * 1000L;
	}

	/**
	 * 毫秒数换算成整分钟（向下取整），如 125999 毫秒为 2 分钟
	 */
	public static int getMinutsFromMillis(long millis) {
		// Integer division truncates toward zero, so a negative input rounds up: -59999 gives 0.
		return (int) (millis / (60L * 1000L));
	}

	/**
	 * 时间列表按格式转为字符串列表；null项被跳过
	 */
	public static List<String> convertStringTimeListByDate(List<Date> dates, String pattern) {
		List<String> result = new ArrayList<String>();
		if (dates == null) {
			return result;
		}
		// One formatter is reused for the whole list instead of building a new one for each entry.
		SimpleDateFormat sdf = format(pattern);
		for (Date date : dates) {
			if (date != null) {
				result.add(sdf.format(date));
			}
		}
		return result;
	}

	/**
	 * 字符串列表按格式解析为时间列表；无法解析的项被跳过
	 */
	public static List<Date> convertDateListByStringTime(List<String> strs, String pattern) {
		List<Date> result = new ArrayList<Date>();
		if (strs == null) {
			return result;
		}
		for (String str : strs) {
			// Each entry goes through getDateFromString, so empty or malformed entries are dropped
			// and the result can be shorter than the input.
			Date date = getDateFromString(str, pattern);
			if (date != null) {
				result.add(date);
			}
		}
		return result;
	}
}
