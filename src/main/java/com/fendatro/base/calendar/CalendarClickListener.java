/*
 * Callback contract for taps on a calendar month header or on a single day cell.
 */
package com.fendatro.base.calendar;

import android.view.View;

import hirondelle.date4j.DateTime;

public interface CalendarClickListener {
	public void onHeaderClick(DateTime monthDateTime,View headerView);
    public void onItemClick(CalendarItem dayData, View itemView);
}
