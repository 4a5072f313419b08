package com.fendatro.base.calendar;

import hirondelle.date4j.DateTime;

/**
 * Holds one day cell: a date4j date, a status code (0 enabled, 1 disabled, 2 ordered, the same
 * numbers the server codes map to), whether the day is in the shown month, and a selection flag.
 * The constructors fall back to the enabled status and the current month. changeStatus flips
 * enabled and disabled and leaves an ordered day as it is.
 */
public class CalendarItem {
	public static final int CALENDAR_STATUS_ENABLE = 0;
	public static final int CALENDAR_STATUS_DISABLE = 1;
	public static final int CALENDAR_STATUS_ORDERED = 2;

	private int status = CALENDAR_STATUS_ENABLE;// 0为可选项,1为禁选项,2为已预约状态
	private boolean isCurMonth = true;
	private boolean isSelected = false;
	private DateTime dateTime;

	public CalendarItem(DateTime dateTime, int status, boolean isCurMonth) {
		this.dateTime = dateTime;
		this.status = status;
		this.isCurMonth = isCurMonth;
	}
	
	public CalendarItem(DateTime dateTime){
		this(dateTime, CALENDAR_STATUS_ENABLE,true);
	}

	public CalendarItem(DateTime dateTime, boolean isCurMonth){
		this(dateTime, CALENDAR_STATUS_ENABLE,isCurMonth);
	}

	public CalendarItem(DateTime dateTime, int status){
		this(dateTime,status,true);
	}

	public DateTime getDateTime() {
		return dateTime;
	}

	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	public boolean isCurMonth() {
		return isCurMonth;
	}

	public void setIsCurMonth(boolean isCurMonth) {
		this.isCurMonth = isCurMonth;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * Toggles 0 to 1 and 1 to 0; any other status, ordered included, stays unchanged, and the
	 * resulting status is returned.
	 */
	public int changeStatus(){
		if(status == CALENDAR_STATUS_ENABLE){
			status = CALENDAR_STATUS_DISABLE;
		}else if(status == CALENDAR_STATUS_DISABLE){
			status = CALENDAR_STATUS_ENABLE;
		}
		return status;
	}
}
