/*
 * Formats message timestamps using the default time zone and locale. For today and the two
 * previous days it gives a day label plus hours and minutes; otherwise it gives month-day and
 * time.
 */
package com.fendatro.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ListTimeUtil {
	/**
	 * 只支持服务器时间戳是秒的情况
	 * @param timesamp
	 * @return
	 */
	public static String getChatTimeSeconds(long timesamp) {
		// Converts seconds to milliseconds before formatting.
		return getChatTimeByMillis(timesamp * 1000);
	}

	/**
	 * 只支持服务器时间戳不是秒的情况
	 * @param millsTimesamp
	 * @return
	 */
	public static String getChatTimeByMillis(long millsTimesamp) {
		String result;

		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(millsTimesamp);

		Calendar endCal = Calendar.getInstance();

		int year1 = startCal.get(Calendar.YEAR);
		int day1 = startCal.get(Calendar.DAY_OF_YEAR);

		int year2 = endCal.get(Calendar.YEAR);
		int day2 = endCal.get(Calendar.DAY_OF_YEAR);

		// The day difference is computed only within the same calendar year, so across a year
		// boundary num stays -1 and the month-day form is used. Example: now on day 100 and the
		// stamp on day 98 give num 2. A future stamp gives a negative num and also falls to the
		// default.
		int num = -1;
		if (year2 - year1 == 0) {
			num = day2 - day1;
		}

		switch (num) {
		case 0:
			result = "今天 " + getHourAndMin(millsTimesamp);
			break;
		case 1:
			result = "昨天 " + getHourAndMin(millsTimesamp);
			break;
		case 2:
			result = "前天 " + getHourAndMin(millsTimesamp);
			break;
		default:
			result = getTime(millsTimesamp);
			break;
		}

		return result;
	}

	// 获取某一时间点的具体时间 时:分
	public static String getHourAndMin(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}

	// 获取某一时间点的月 日 时 分
	public static String getTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(new Date(time));
	}
}
