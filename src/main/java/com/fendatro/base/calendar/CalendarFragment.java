/*
 * Shows a sticky-header list of months and drives the shared CalendarManager singleton, which
 * holds the selection, the mode and the pending edits. The list adapter is created in setViewData,
 * so every method that touches adapter needs that step to have run first. Selection methods toggle
 * dates in the manager and repaint the tapped cell in place. Edit methods stage per-day
 * CalendarItemBean changes keyed by local-midnight Dates, skipping days the fragment's server map
 * marks as ordered. refreshCalendar then hands the fragment's server map to the manager, which
 * rebuilds its month lists, and tells the adapter to redraw.
 */
package com.fendatro.base.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseFragment;
import com.fendatro.base.bean.CalendarItemBean;
import com.fendatro.lib.R;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * @doc 基于日历项目的扩展
 */
public class CalendarFragment extends FendatroBaseFragment implements AdapterView.OnItemClickListener,StickyListHeadersListView.OnHeaderClickListener{
	private StickyListHeadersListView listView;
	/**
	 * Null until setViewData runs; setCalendarClickListener, both setCalendarRange overloads and
	 * every refresh go through it.
	 */
	private CalendarSectionAdapter adapter;
	//最新的服务器数据
	private Map<Date,CalendarItemBean> serverItemBeans;
	/**
	 * Used here only for header taps; the same listener is also handed to the adapter.
	 */
	private CalendarClickListener listener;
	public static final CalendarFragment newInstance() {
		CalendarFragment f = new CalendarFragment();
        return f;
    }

	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_calendar;
	}
	
	@Override
	protected void initView(View rootView) {
		listView = (StickyListHeadersListView) rootView.findViewById(R.id.calendar_fragment_pinnedListView);
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		// A new adapter is built on each call, so the calendar range must be set again after this
		// runs.
		adapter = new CalendarSectionAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnHeaderClickListener(this);
	}

	public void setCalendarClickListener(CalendarClickListener listener){
		this.listener = listener;
        adapter.setCalendarClickListener(listener);
	}

	/**
	 * 使用date4j日期设置日历范围
	 * @param startDate
	 * @param endDate
	 */
	public void setCalendarRange(DateTime startDate,DateTime endDate){
		// A range change drops the fragment's server map and, through resetCalendarData, the
		// manager's server data, selections and pending edits; no refresh is made here.
		serverItemBeans = null;
		resetCalendarData();
		adapter.setCalendarRange(startDate,endDate);
	}

	public void setCalendarRange(int startYear,int startMonth,int endYear, int endMonth){
		serverItemBeans = null;
		resetCalendarData();
		adapter.setCalendarRange(startYear,startMonth,endYear,endMonth);
	}

	/**
	 * 设置服务器数据
	 *
	 * @param serverItemBeans
	 */
	public void setServerItemBeans(Map<Date, CalendarItemBean> serverItemBeans) {
		// The map is stored first, then resetCalendarData empties the manager's copy, selections
		// and pending edits, and refreshCalendar hands this map back so the month lists are
		// rebuilt from it alone.
		this.serverItemBeans = serverItemBeans;
		resetCalendarData();
		refreshCalendar();
	}

	/**
	 * 设置服务器数据
	 *
	 * @param serverItemBeans
	 */
	public void setServerItemBeans(Map<Date, CalendarItemBean> serverItemBeans,List<DateTime> selectedDateTimes) {
		// The reset runs before the selection is set, since resetCalendarData would otherwise
		// clear the dates just passed in.
		resetCalendarData();
		this.serverItemBeans = serverItemBeans;
		CalendarManager.getInstance().setSelectedDates(selectedDateTimes);
		refreshCalendar();
	}

	//1为单选,2为连续选择,3为编辑,其他为不可操作
	public void setCalendarStatus(int calendarStatus){
		// The mode lives in the singleton, so it applies to every fragment using the manager, not
		// just this one.
		CalendarManager.getInstance().setCalendarStatus(calendarStatus);
	}

	public void clickToSelectedDate(DateTime selDateTime, View itemView) {
		if(!CalendarManager.getInstance().isSelectable()){
			L.e("Need set the calendar selectable before select the calendar datas");
			return;
		}
		// Returns true when the date was added and false when it was already present and got
		// removed.
		boolean isSelected = CalendarManager.getInstance().clickToSelectedDate(selDateTime);
		// The cell is repainted through its ViewHolder tag rather than an adapter refresh, so
		// itemView must carry a CalendarMonthGridAdapter.ViewHolder tag.
		if(isSelected){
			((CalendarMonthGridAdapter.ViewHolder)itemView.getTag()).image.setBackgroundColor(getActivity().getResources().getColor(R.color.calendar_bkg_theme_color));
			((CalendarMonthGridAdapter.ViewHolder)itemView.getTag()).text.setTextColor(getActivity().getResources().getColor(R.color.calendar_txt_white));
		}else{
			((CalendarMonthGridAdapter.ViewHolder)itemView.getTag()).image.setBackgroundColor(Color.TRANSPARENT);
			// date4j中1为周日,7为周六
			if(selDateTime.getWeekDay() == 1 || selDateTime.getWeekDay() == 7){
				((CalendarMonthGridAdapter.ViewHolder)itemView.getTag()).text.setTextColor(getActivity().getResources().getColor(R.color.calendar_txt_theme_color));
			}else{
				((CalendarMonthGridAdapter.ViewHolder)itemView.getTag()).text.setTextColor(getActivity().getResources().getColor(R.color.calendar_txt_black));
			}
		}
	}

	public void clickToeConsecutiveSelectedDate(DateTime selDateTime, View itemView) {
		if(!CalendarManager.getInstance().isConsecutiveSelectable()){
			L.e("Need set the calendar consecutive selectable before select the calendar datas");
			return;
		}
		// With exactly one anchor date the click fills a range: anchor on the 3rd and a click on
		// the 6th leave the 3rd, 4th, 5th and 6th selected, then the whole grid is redrawn.
		if(CalendarManager.getInstance().getSelectedDates().size() == 1){
			CalendarManager.getInstance().clickToConsecutiveSelectedDateDate(selDateTime);
			adapter.refreshCalendar();
		}else{
			// With zero or several dates selected the click is a plain toggle; mode 2 also sets
			// selectable, so with nothing selected the click becomes the next anchor, and with a
			// range selected it adds or removes just that day.
			clickToSelectedDate(selDateTime,itemView);
		}
	}

	public List<DateTime> getSelectedDates(){
		// Returns the manager's own list, sorted in place, so changes made by the caller alter the
		// selection.
		return CalendarManager.getInstance().getSelectedDates();
	}

	public void setSelectedDates(List<DateTime> selectedDates){
		CalendarManager.getInstance().setSelectedDates(selectedDates);
	}

	public CalendarItem getSelectedItem() {
		return CalendarManager.getInstance().getSelectedItem();
	}

	public void setSelectedItem(CalendarItem selectedItem) {
		CalendarManager.getInstance().setSelectedItem(selectedItem);
		// A refresh is needed because the selected item only shows up when the adapter redraws.
		adapter.refreshCalendar();
	}

	//获取所有改变状态的item集合
	public Map<Date,CalendarItemBean> getChangedItems(){
		// This is the manager's live map, so callers that modify it change the pending edits
		// directly.
		return CalendarManager.getInstance().getChangedItemBeans();
	}

	//撤销改变状态
	public void undoChangeItems(){
		if(!CalendarManager.getInstance().isEditable()){
			L.e("Need set the calendar editable before change the calendar datas");
			return;
		}
		// With pending edits gone, refreshCalendar rebuilds the month lists from server data
		// alone.
		CalendarManager.getInstance().getChangedItemBeans().clear();
		refreshCalendar();
	}

	//提交所有改变后的结果
	public void doChangeItems(){
		if(!CalendarManager.getInstance().isEditable()){
			L.e("Need set the calendar editable before change the calendar datas");
			return;
		}
		// Merges every pending edit into the manager's server map and rebuilds its month lists;
		// the adapter is not refreshed here.
		CalendarManager.getInstance().doChangeItemBeans();
	}

	//根据选择的 status 提交改变后的结果
	public void doChangeItems(int status){
		if(!CalendarManager.getInstance().isEditable()){
			L.e("Need set the calendar editable before change the calendar datas");
			return;
		}
		// Only pending edits whose server status equals status are merged; the others stay
		// pending.
		CalendarManager.getInstance().doChangeItemBeans(status);
	}

	public void clickToChangeStatus(DateTime selDateTime,View itemView,int calendarItemStatus){
		if(!CalendarManager.getInstance().isEditable()){
			L.e("Need set the calendar editable before change the calendar datas");
			return;
		}
		// The cell is painted before the change is recorded, and no adapter refresh follows.
		if(calendarItemStatus == CalendarItem.CALENDAR_STATUS_DISABLE){
			((CalendarMonthGridAdapter.ViewHolder)itemView.getTag()).image.setBackgroundResource(R.drawable.calendar_bkg_red_diseditable);
		}else{
			((CalendarMonthGridAdapter.ViewHolder)itemView.getTag()).image.setBackgroundColor(Color.TRANSPARENT);
		}
		setSelectDayStatus(selDateTime,calendarItemStatus);
	}

	/**
	 * 根据calendarItemStatus选择某天的状态,并设置其他改变item的状态
	 * @param selectedDateTime
	 * @param calendarItemStatus
	 * @return true为修改成功,false为未修改(未修改的原因包括:不可编辑、输入参数非法、该日已预约)
	 */
	public boolean setSelectDayStatus(DateTime selectedDateTime,int calendarItemStatus){
		if(!CalendarManager.getInstance().isEditable()){
			L.e("Need set the calendar editable before change the calendar datas");
			return false;
		}
		if(null == selectedDateTime) {
			L.e("The given selectedDateTime is null.");
			return false;
		}
		// An empty map lets the ordered-day check run; it reaches the manager on the next
		// refreshCalendar.
		if(null == serverItemBeans) {
			serverItemBeans = new HashMap<Date,CalendarItemBean>();
		}
		Calendar calendar = Calendar.getInstance();
		int year = selectedDateTime.getYear();
		int month = selectedDateTime.getMonth()-1;//date4j从1开始
		int day = selectedDateTime.getDay();
		// clear() zeroes the time fields, so every call for the same day yields an equal
		// local-midnight Date, which is what makes these usable as map keys; March arrives from
		// date4j as 3 and goes into Calendar as 2.
		calendar.clear();
		calendar.set(year, month, day);
		Date date = calendar.getTime();
		
		// A day the fragment's server map holds with status 2 is never changed; pending edits are
		// not consulted, so a day only staged as ordered can still be overwritten.
		if (serverItemBeans.containsKey(date) && CalendarItem.CALENDAR_STATUS_ORDERED == Integer.valueOf(serverItemBeans.get(date).getCa_status())) {
			// 已预约，无法设置为其他可供/不可供状态
			return false;
		} else {
			// 设置该日期item状态
			CalendarItemBean newItem = new CalendarItemBean();
			// ca_date holds epoch seconds as text: a Date at 1,000,000,000,000 ms becomes
			// "1000000000".
			newItem.setCa_date(date.getTime()/1000+"");
			newItem.setCa_status(getServerStatusFromCalendarItemStatus(calendarItemStatus));
			// The edit is only staged; unlike the whole-month methods, nothing is refreshed here.
			CalendarManager.getInstance().addChangedItemBean(date, newItem);
			return true;
		}
	}
	/**
	 * 根据calendarItemStatus设置某天所在月所有日期的状态,并设置其他改变item的状态
	 * @param monthDateTime
	 * @param calendarItemStatus
	 */
	public void setFullMonthStatus(DateTime monthDateTime,int calendarItemStatus){
		if(!CalendarManager.getInstance().isEditable()){
			L.e("Need set the calendar editable before change the calendar datas");
			return ;
		}
		if(null == monthDateTime) {
			L.e("The given monthDateTime is null.");
			return ;
		}
		if(null == serverItemBeans) {
			serverItemBeans = new HashMap<Date,CalendarItemBean>();
		}
		Calendar calendar = Calendar.getInstance();
		int year = monthDateTime.getYear();
		int month = monthDateTime.getMonth()-1;//date4j从1开始
		int maxDay = CalendarUtils.getDaysInMonth(month, year);
		int day;
		Date date;
		// Days run from 1 to maxDay, and each one builds its own Date key with the same midnight
		// rule as setSelectDayStatus.
		for(int i=0; i<maxDay; i++) {
			day = i + 1;
			calendar.clear();
			calendar.set(year, month, day);
			date = calendar.getTime();
			
			// Ordered days are skipped silently while every other day of the month is staged with
			// the same status.
			if (serverItemBeans.containsKey(date) && CalendarItem.CALENDAR_STATUS_ORDERED == Integer.valueOf(serverItemBeans.get(date).getCa_status())) {
				// 已预约，无法设置为其他可供/不可供状态
			} else {
				// 设置该日期item状态
				CalendarItemBean newItem = new CalendarItemBean();
				newItem.setCa_date(date.getTime()/1000+"");
				newItem.setCa_status(getServerStatusFromCalendarItemStatus(calendarItemStatus));
				CalendarManager.getInstance().addChangedItemBean(date, newItem);
			}
		}
		// Pushes the server map to the manager, whose rebuild lays the staged edits over server
		// days so the grid shows them.
		refreshCalendar();
	}
	
	/**
	 * 根据weekendStatus设置某天所在月内所有周末日期的状态,并设置其他改变item的状态
	 * 周末按照weekendStatus设置，非周末按照相反状态设置
	 * @param monthDateTime
	 * @param weekendStatus
	 */
	public void setFullWeekendStatus(DateTime monthDateTime,int weekendStatus){
		if(!CalendarManager.getInstance().isEditable()){
			L.e("Need set the calendar editable before change the calendar datas");
			return ;
		}
		if(null == monthDateTime) {
			L.e("The given monthDateTime is null.");
			return ;
		}
		if(null == serverItemBeans) {
			serverItemBeans = new HashMap<Date,CalendarItemBean>();
		}
		Calendar calendar = Calendar.getInstance();
		int year = monthDateTime.getYear();
		int month = monthDateTime.getMonth()-1;//date4j从1开始
		int maxDay = CalendarUtils.getDaysInMonth(month, year);
		int day;
		Date date;
		for(int i=0; i<maxDay; i++) {
			day = i + 1;
			calendar.clear();
			calendar.set(year, month, day);
			date = calendar.getTime();
			
			// DAY_OF_WEEK is read after set(), so it reflects the day just built; the fields are
			// recomputed on access.
			if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)
					|| Calendar.SATURDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
				// 周末
				if (serverItemBeans.containsKey(date) && CalendarItem.CALENDAR_STATUS_ORDERED == Integer.valueOf(serverItemBeans.get(date).getCa_status())) {
					// 已预约，无法设置为其他可供/不可供状态
				} else {
					// 设置该日期item状态
					CalendarItemBean newItem = new CalendarItemBean();
					newItem.setCa_date(date.getTime()/1000+"");
					newItem.setCa_status(getServerStatusFromCalendarItemStatus(weekendStatus));
					CalendarManager.getInstance().addChangedItemBean(date, newItem);
				}
			} else {
				// 非周末，和周末状态相反
				if (serverItemBeans.containsKey(date) && CalendarItem.CALENDAR_STATUS_ORDERED == Integer.valueOf(serverItemBeans.get(date).getCa_status())) {
					// 已预约，无法设置为其他可供/不可供状态
				} else {
					// 设置该日期item状态
					CalendarItemBean newItem = new CalendarItemBean();
					newItem.setCa_date(date.getTime()/1000+"");
					// Weekdays get the opposite of weekendStatus: DISABLE weekends give ENABLE
					// weekdays, and any status other than ENABLE, ORDERED included, also gives
					// ENABLE weekdays.
					if (weekendStatus == CalendarItem.CALENDAR_STATUS_ENABLE) {
						newItem.setCa_status(getServerStatusFromCalendarItemStatus(CalendarItem.CALENDAR_STATUS_DISABLE));
					} else {
						newItem.setCa_status(getServerStatusFromCalendarItemStatus(CalendarItem.CALENDAR_STATUS_ENABLE));
					}
					CalendarManager.getInstance().addChangedItemBean(date, newItem);
				}
			}
		}
		refreshCalendar();
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
		// The adapter item at the header's position is the DateTime of that month, passed on with
		// the header view.
		DateTime monthDateTime = adapter.getItem(itemPosition);
		if(listener != null){
			listener.onHeaderClick(monthDateTime,header);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void resetCalendarData(){
		// Clears the manager's server data, month lists, selected dates, selected item and pending
		// edits; the fragment's own server map is left untouched.
		CalendarManager.getInstance().clearCalendarDates();
	}

	private void refreshCalendar(){
		// The manager must rebuild its month lists before the adapter redraws, or the grid would
		// draw from the previous lists.
		CalendarManager.getInstance().setServerItemBeans(serverItemBeans);
		adapter.refreshCalendar();
	}

	/**
	 * 根据{@link CalendarItem}的状态,返回其对应的服务端状态
	 * @param calendarItemStatus
	 * @return
	 */
	private int getServerStatusFromCalendarItemStatus(int calendarItemStatus) {
		// Codes 0 to 2 map onto the same numbers, so the result equals the input for ENABLE,
		// DISABLE and ORDERED; any other value, such as 5, becomes 0.
		int status;
		switch (calendarItemStatus) {
		case CalendarItem.CALENDAR_STATUS_DISABLE:
			status = 1;
			break;
		case CalendarItem.CALENDAR_STATUS_ORDERED:
			status = 2;
			break;
		default:
			status = 0;
			break;
		}
		return status;
	}
}
