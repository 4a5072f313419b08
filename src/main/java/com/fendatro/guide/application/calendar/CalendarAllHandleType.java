/*
 * Integer codes for the four whole-month calendar actions, passed between the picker screen and
 * the settings screen.
 */
package com.fendatro.guide.application.calendar;

public class CalendarAllHandleType {
	/**
	 * 日历全部可约
	 */
	public static final int ALL_ENABLE = 0;
	
	/**
	 * 日历全部取消
	 */
	public static final int ALL_DISABLE = 1;
	
	/**
	 * 日历周末可约
	 */
	public static final int WEEKEND_ENABLE = 2;
	
	/**
	 * 日历周末取消
	 */
	public static final int WEEKEND_DISABLE = 3;
}
