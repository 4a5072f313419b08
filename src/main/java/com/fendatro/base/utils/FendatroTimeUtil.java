/*
 * Turns millisecond timestamps into display strings in the device's default time zone and locale.
 * getTime1 picks a shorter pattern the closer the time is to now, and getTime2 hands the work to
 * ListTimeUtil.
 */
package com.fendatro.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天与通知的时间显示（毫秒时间戳）
 */
public class FendatroTimeUtil {

	/**
	 * 通知列表的时间：今天显示"HH:mm"，今年显示"MM-dd HH:mm"，更早显示"yyyy-MM-dd HH:mm"
	 */
	public static String getTime1(long millis) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		String pattern;
		// The year is compared first because DAY_OF_YEAR alone would match the same calendar date
		// in an earlier year.
		if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (time.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * 聊天中的时间：今天、昨天、前天加"HH:mm"，更早显示"MM-dd HH:mm"（同ListTimeUtil）
	 */
	public static String getTime2(long millis) {
		return ListTimeUtil.getChatTimeByMillis(millis);
	}
}
