package com.fendatro.base.common;

/**
 * 日历日期单元格类型
 * 
 * 
 */
public class CalendarDateType {
	/**
	 * 当前单元格属于无类型，即没有定义
	 */
	public static final int SCHEDULE_EDIT_TYPE_NONE = 0;
	/**
	 * 当前单元格为禁用时间段里的日期
	 */
	public static final int SCHEDULE_EDIT_TYPE_DISABLE = 1;
	/**
	 * 当前单元格为已预订的日期
	 */
	public static final int SCHEDULE_EDIT_TYPE_ORDERED = 2;
}
