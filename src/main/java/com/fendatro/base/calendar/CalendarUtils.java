package com.fendatro.base.calendar;

import java.util.Calendar;
import java.util.Date;

import hirondelle.date4j.DateTime;

/**
 * 日历的日期换算。Dates here are whole days: a Date is local midnight of its day, a DateTime
 * carries only year, month and day.
 */
public class CalendarUtils {

	/**
	 * 某月的天数
	 * 
	 * @param month 月份，从0开始（同Calendar.MONTH）
	 * @param year 年
	 */
	public static int getDaysInMonth(int month, int year) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time and fields, so only year, month and day 1 count; February
		// 2024 gives 29.
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * DateTime转为该日本地零点的Date；dateTime为null或不含年月日时返回null
	 */
	public static Date convertDateTimeToDate(DateTime dateTime) {
		if (dateTime == null || !dateTime.unitsAllPresent(DateTime.Unit.YEAR, DateTime.Unit.MONTH, DateTime.Unit.DAY)) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		// Without clear() the Date would carry the current time of day instead of midnight.
		calendar.clear();
		// DateTime months run 1 to 12 and Calendar's 0 to 11: March is 3 there and 2 here.
		calendar.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay());
		return calendar.getTime();
	}

	/**
	 * Date转为只含年月日的DateTime（按本地时区）；date为null时返回null
	 */
	public static DateTime convertDateToDateTime(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// +1 turns Calendar's 0-based month back into DateTime's 1-based one.
		return DateTime.forDateOnly(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}
}
