/*
 * Keeps all calendar state in one lazily created singleton shared by every fragment: the mode
 * flags, the selected dates and item, server day data, pending edits, and per-month lists of
 * CalendarItem built from them. setServerItemBeans and both commit methods rebuild the month lists
 * through initData, which lays each pending edit over the server entry for the same Date. Pending
 * edits are accepted and committed only in edit mode, which setCalendarStatus must enable first.
 * Range selection walks day by day between an anchor and the clicked date, skipping days the
 * server marks as disabled or ordered.
 */
package com.fendatro.base.calendar;

import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.bean.CalendarItemBean;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * @doc 通过该管理器对象保存日历的数据,同时将初始化等工作放在该类中进行处理,根据各个日历的状态修改不同的内容
 */
public class CalendarManager {
	private static CalendarManager mInstance;
	/**
	 * date4j pattern used to look up month lists in getMonthItems; the lists themselves are filed
	 * in setMonthItemDatas under a TimeUtil "yyyy-MM" string.
	 */
	private static final String MONTH_DATA_KEY_FORMAT_Y_M = "YYYY-MM";
	public static final String MONTH_DATA_SHOWN_FORMAT_Y_M = "YYYY年MM月";

	//服务器返回数据
	private Map<Date, CalendarItemBean> serverItemBeans;

	//通过server数据转化
	private Map<String, List<CalendarItem>> monthItemBeans = new HashMap<>();
	//选中的item
	private CalendarItem selectedItem;

	/**
	 * 已选择的日期
	 */
	private List<DateTime> selectedDates = new ArrayList<DateTime>();
	
	/**
	 * 改变状态后尚未提交的item,其优先级较之服务器数据为高
	 */
	private Map<Date,CalendarItemBean> changedItemBeans = new HashMap<Date,CalendarItemBean>();

	//是否可编辑
	private boolean isEditable = false;

	//是否可选择
	private boolean isSelectable = false;

	//是否可连续选择
	private boolean isConsecutiveSel = false;

	/**
	 * Created on first use; every later call returns the same object, so state outlives any single
	 * fragment.
	 */
	public static CalendarManager getInstance(){
		if(mInstance == null){
			mInstance = new CalendarManager();
		}
		return mInstance;
	}
	
	private CalendarManager(){
		
	}

    public Map<Date, CalendarItemBean> getServerItemBeans() {
        return serverItemBeans;
    }

    public void setServerItemBeans(Map<Date, CalendarItemBean> serverItemBeans) {
        // The map is stored as given, not copied, so the commit methods later write into the
        // caller's map when it is not null.
        this.serverItemBeans = serverItemBeans;
		initData();
    }

	public List<CalendarItem> getMonthItems(DateTime dateTime){
		// Null when nothing is loaded; otherwise the month's list, or null when that month has no
		// server or pending days.
		if(dateTime == null || monthItemBeans == null || monthItemBeans.size() == 0){
			return null;
		}
		return monthItemBeans.get(dateTime.format(MONTH_DATA_KEY_FORMAT_Y_M));
	}

	public List<DateTime> getSelectedDates(){
		if(selectedDates != null){
			// Sorted in place by date4j ordering, so a range picked backwards still comes out
			// earliest first.
			Collections.sort(selectedDates);
		}
		return selectedDates;
	}

	public boolean clickToSelectedDate(DateTime selDateTime){
		boolean isSelected = false;
		if(selectedDates == null){
			selectedDates = new ArrayList<DateTime>();
		}
		// Membership uses DateTime equality, so a second click on the same day removes it.
		if(selectedDates.contains(selDateTime)){
			isSelected = false;
			selectedDates.remove(selDateTime);
		}else{
			isSelected = true;
			selectedDates.add(selDateTime);
		}
		return isSelected;
	}

	public boolean clickToConsecutiveSelectedDateDate(DateTime selDateTime){
		boolean isSelected = false;
		if(selectedDates == null){
			selectedDates = new ArrayList<DateTime>();
		}
		if(isConsecutiveSel){
			// No anchor yet: the click becomes the anchor.
			if(selectedDates.isEmpty()){
				isSelected = true;
				selectedDates.add(selDateTime);
			}else if(selectedDates.size() == 1){
				if(selectedDates.contains(selDateTime)){
					isSelected = false;
					selectedDates.clear();
				}else{
					isSelected = true;
					List<DateTime> range = getDateTimeRangeList(selectedDates.get(0),selDateTime);
					selectedDates.addAll(range);
					selectedDates.add(selDateTime);
				}
			}else{
				// Two or more dates: the old range is dropped and the click starts a new anchor.
				selectedDates.clear();
				isSelected = true;
				selectedDates.add(selDateTime);
			}
		}
		// Also returns false when consecutive mode is off, in which case the list is left
		// unchanged.
		return isSelected;
	}

	/**
	 * 通过间隔时间获取DateTimeRange
	 * @param firstDT
	 * @param secondDT
	 */
	private List<DateTime> getDateTimeRangeList(DateTime firstDT, DateTime secondDT) {
		// Returns only the days strictly between the two dates, in walking order; both ends are
		// left out and an equal pair gives an empty list.
		List<DateTime> rangeList = new ArrayList<DateTime>();
		// 是否是默认正序
		boolean isPlus = firstDT.lt(secondDT);
		// 首日与尾日返回相同时，说明没有gap
		if(firstDT.isSameDayAs(secondDT)) {
			return rangeList;
		}
		// 初始化为首日
		DateTime dt = firstDT;
		boolean isEnd = false;
		// Steps one day at a time toward secondDT, forward or backward: an anchor on the 6th and a
		// click on the 3rd yields the 5th and then the 4th.
		while(!isEnd) {
			if(isPlus) {
				dt = dt.plusDays(1);
			}else {
				dt = dt.minusDays(1);
			}
			// The end day is not added here; the caller appends it itself.
			if(dt.isSameDayAs(secondDT)) {
				// 到达尾日时，退出
				isEnd = true;
				continue;
			}
			// Without server data every day in the gap is counted.
			if (serverItemBeans == null) {
				rangeList.add(dt);
			} else {
				CalendarItemBean citem = null;
				Date date = CalendarUtils.convertDateTimeToDate(dt);
				if(null != date){
					citem = serverItemBeans.get(date);
				}
				// Days with server status 1 or 2 are left out, so a blocked 5th between the 3rd
				// and the 7th yields the 4th and 6th; pending edits are not checked.
				if (citem != null
						&& (1 == citem.getCa_status()
							|| 2 == citem.getCa_status())) {
					// 如果查出该日是一个非可供时间，不加入rangeList中
				} else {
					rangeList.add(dt);
				}
			}
		}
		return rangeList;
	}

	public void setSelectedDates(List<DateTime> selectedDates) {
		// The existing list is refilled rather than replaced, so references handed out by
		// getSelectedDates stay live; null or empty input just clears it.
		this.selectedDates.clear();
		if(selectedDates != null && selectedDates.size()>0){
			this.selectedDates.addAll(selectedDates);
		}
	}

	public CalendarItem getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(CalendarItem selectedItem) {
		this.selectedItem = selectedItem;
	}

	public void setCalendarStatus(int calendarStatus){
		// Mode 2 sets selectable as well as consecutive, so single-day toggles still pass the
		// fragment's selectable check.
		if(1 == calendarStatus){
			// 单选
			isEditable = false;
			isSelectable = true;
			isConsecutiveSel = false;
		}else if(2 == calendarStatus){
			// 连续选择
			isEditable = false;
			isSelectable = true;
			isConsecutiveSel = true;
		}else if(3 == calendarStatus){
			// 编辑
			isEditable = true;
			isSelectable = false;
			isConsecutiveSel = false;
		}else{
			isEditable = false;
			isSelectable = false;
			isConsecutiveSel = false;
		}
	}
	/**
	 * 清除服务器和本地日历存储数据
	 */
	public void clearCalendarDates(){
        // Passing null runs initData, which empties the month lists before the other state is
        // cleared.
        setServerItemBeans(null);
		selectedDates.clear();
		selectedItem = null;
		changedItemBeans.clear();
	}

	/**
	 * 初始化月度item数据
	 */
	private void initData(){
		// Month lists are rebuilt from scratch on each call, so earlier items never linger.
		monthItemBeans.clear();

		// With no server data the method returns here, so pending edits are not laid out either.
		if(serverItemBeans == null || serverItemBeans.size() == 0){
			return;
		}

		if(serverItemBeans != null && serverItemBeans.size()>0){
			Set<Entry<Date,CalendarItemBean>> set = serverItemBeans.entrySet();
			Iterator<Entry<Date,CalendarItemBean>> it = set.iterator();
			while(it.hasNext()){
				Entry<Date,CalendarItemBean> entry = it.next();
				// Days with a pending edit are skipped here so the pass below leaves exactly one
				// item per day, taken from the edit.
				if(changedItemBeans.containsKey(entry.getKey())){
					continue;
				}
				setMonthItemDatas(entry.getKey(),entry.getValue());
			}
		}

		if(changedItemBeans != null && changedItemBeans.size()>0){
			Set<Entry<Date,CalendarItemBean>> set = changedItemBeans.entrySet();
			Iterator<Entry<Date,CalendarItemBean>> it = set.iterator();
			while(it.hasNext()){
				Entry<Date,CalendarItemBean> entry = it.next();
				setMonthItemDatas(entry.getKey(),entry.getValue());
			}
		}
	}

	/**
	 * Rebuilds month lists from server data only, leaving out days that have pending edits and
	 * adding no edited items, so those days drop out of the lists.
	 */
	public void setDeSelectedData(){
		monthItemBeans.clear();
		if(serverItemBeans != null && serverItemBeans.size()>0){
			Set<Entry<Date,CalendarItemBean>> set = serverItemBeans.entrySet();
			Iterator<Entry<Date,CalendarItemBean>> it = set.iterator();
			while(it.hasNext()){
				Entry<Date,CalendarItemBean> entry = it.next();
				if(changedItemBeans.containsKey(entry.getKey())){
					continue;
				}
				setMonthItemDatas(entry.getKey(),entry.getValue());
			}
		}
	}

	/**
	 * Turns one server entry into a CalendarItem: code 1 becomes disabled, 2 ordered and anything
	 * else enabled, and the item is appended to the list for its year and month, creating that
	 * list on first use.
	 */
	private void setMonthItemDatas(Date date,CalendarItemBean item){
		if(date == null || item == null){
			return;
		}
		String monthStr = TimeUtil.getDateStringWithFormate(date,"yyyy-MM");
		int calendarStatus;
		switch (item.getCa_status()) {
		case 1:
			calendarStatus = CalendarItem.CALENDAR_STATUS_DISABLE;
			break;
		case 2:
			calendarStatus = CalendarItem.CALENDAR_STATUS_ORDERED;
			break;
		default:
			calendarStatus = CalendarItem.CALENDAR_STATUS_ENABLE;
			break;
		}
		// The two-argument constructor marks the item as part of the current month.
		CalendarItem calendarItem = new CalendarItem(CalendarUtils.convertDateToDateTime(date),calendarStatus);
		if(monthItemBeans.containsKey(monthStr)){
			monthItemBeans.get(monthStr).add(calendarItem);
		}else{
			List<CalendarItem> list = new ArrayList<CalendarItem>();
			list.add(calendarItem);
			monthItemBeans.put(monthStr, list);
		}
	}

	public boolean isEditable() {
		return isEditable;
	}

	public boolean isSelectable() {
		return isSelectable;
	}

	public boolean isConsecutiveSelectable() {
		return isConsecutiveSel;
	}

	/*-----------------------------日历部分状态为可编辑模式下的数据变更------------------------------*/
	/**
	 * 返回日历所有变更数据项
	 * @return
	 */
	public Map<Date,CalendarItemBean> getChangedItemBeans(){
		return changedItemBeans;
	}
	/**
	 * 设置状态变更后的item
	 * @param date 变更后的日期
	 * @param itemBean 变更后的日历项
	 */
	public void addChangedItemBean(Date date, CalendarItemBean itemBean) {
		// Outside edit mode the change is dropped; otherwise the latest edit for a Date replaces
		// any earlier one.
		if(!isEditable){
			L.e("Need set the calendar editable before change the calendar datas");
			return;
		}
		if(null == changedItemBeans) {
			changedItemBeans = new HashMap<Date, CalendarItemBean>();
		}
		// Removing first makes the map hold this Date object as the key instead of the equal one
		// already stored.
		changedItemBeans.remove(date);
		changedItemBeans.put(date, itemBean);
	}
	/**
	 * 设置所有变更后item状态的items，所有数据变更之后, 将存储数据merge到原数据上
	 */
	public void doChangeItemBeans() {
		if (!isEditable) {
			L.e("Need set the calendar editable before change the calendar datas");
			return;
		}
		// Nothing happens when no edits are pending, including no rebuild of the month lists.
		if (!changedItemBeans.isEmpty()) {
			if (null == serverItemBeans) {
				serverItemBeans = new HashMap<Date, CalendarItemBean>();
			}
			Set<Entry<Date, CalendarItemBean>> entry = changedItemBeans.entrySet();
			Iterator<Entry<Date,CalendarItemBean>> iter = entry.iterator();
			while(iter.hasNext()) {
				Entry<Date, CalendarItemBean> e = iter.next();
				if (serverItemBeans.containsKey(e.getKey())) {
					serverItemBeans.remove(e.getKey());
				}
			}
			// Each edit replaces the server entry for its day; the server map may be the one the
			// fragment passed in, so the fragment's map sees the merge too.
			serverItemBeans.putAll(changedItemBeans);
			changedItemBeans.clear();
			// Month lists are rebuilt from the merged data now that no edits are pending.
			initData();
		}
	}
	/**
	 * 设置某状态变更后的items，所有数据变更之后, 将存储数据merge到原数据上
	 * @param status 要提交的服务端状态
	 */
	public void doChangeItemBeans(int status) {
		if (!isEditable) {
			L.e("Need set the calendar editable before change the calendar datas");
			return;
		}
		if (!changedItemBeans.isEmpty()) {
			if (null == serverItemBeans) {
				serverItemBeans = new HashMap<Date, CalendarItemBean>();
			}
			Map<Date,CalendarItemBean> moveChangedItemBeans = new HashMap<Date,CalendarItemBean>();
			Set<Entry<Date, CalendarItemBean>> entry = changedItemBeans.entrySet();
			Iterator<Entry<Date,CalendarItemBean>> iter = entry.iterator();
			while(iter.hasNext()) {
				Entry<Date, CalendarItemBean> e = iter.next();
				// Compared against the server code: status 1 commits only days staged as disabled
				// and leaves enable edits pending.
				if (status == e.getValue().getCa_status()) {
					if (serverItemBeans.containsKey(e.getKey())) {
						serverItemBeans.remove(e.getKey());
					}
					moveChangedItemBeans.put(e.getKey(), e.getValue());
				}
			}
			serverItemBeans.putAll(moveChangedItemBeans);
			Set<Entry<Date,CalendarItemBean>> rentry = moveChangedItemBeans.entrySet();
			Iterator<Entry<Date,CalendarItemBean>> riter = rentry.iterator();
			while(riter.hasNext()){
				Entry<Date, CalendarItemBean> e = riter.next();
				// Committed edits leave the pending map; the rest stay and still override server
				// data in the rebuild below.
				changedItemBeans.remove(e.getKey());
			}
			initData();
		}
	}
}
