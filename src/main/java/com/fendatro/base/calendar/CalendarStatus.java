/*
 * Named integer status codes 0 through 3; this class holds only the constants.
 */
package com.fendatro.base.calendar;

public class CalendarStatus {
    public static final int CALENDAR_STATUS_SHOWN = 0;
    public static final int CALENDAR_STATUS_SELECTABLE = 1;

    public static final int CALENDAR_STATUS_SELECTABLE_CONSECUTIVE = 2;

    public static final int CALENDAR_STATUS_EDITABLE = 3;
}
