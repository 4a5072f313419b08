/*
 * Describes one service line inside an order: the service, its type and kind, days, people, car
 * count, unit price, and the service dates kept as "yyyy-MM-dd" strings. Dates can be set as
 * strings, or as Date objects that TimeUtil formats to that pattern, and read back either way. The
 * equals overload decides whether two lines may be merged.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderChildItemBean extends BaseObjectBean {

	private static final long serialVersionUID = -8373001453443259112L;

	private String od_id; // 订单标识

	private String oi_id; // 服务标识

	private int oi_type; // 服务类型（1=日游 2=徒步 3=自助）

	private int oi_kind; // 服务种类

	private int oi_days;// 服务天数

	private int oi_person; // 服务人数

	private int oi_count;// 陪车数量

	private float oi_price;// 服务单价

	private List<String> dates; // 服务时间列表
	
	public String getOd_id() {
		return od_id;
	}

	public void setOd_id(String od_id) {
		this.od_id = od_id;
	}

	public String getOi_id() {
		return oi_id;
	}

	public void setOi_id(String oi_id) {
		this.oi_id = oi_id;
	}

	public int getOi_type() {
		return oi_type;
	}

	public void setOi_type(int oi_type) {
		this.oi_type = oi_type;
	}

	public int getOi_kind() {
		return oi_kind;
	}

	public void setOi_kind(int oi_kind) {
		this.oi_kind = oi_kind;
	}

	public int getOi_days() {
		return oi_days;
	}

	public void setOi_days(int oi_days) {
		this.oi_days = oi_days;
	}

	public int getOi_person() {
		return oi_person;
	}

	public void setOi_person(int oi_person) {
		this.oi_person = oi_person;
	}

	public int getOi_count() {
		return oi_count;
	}

	public void setOi_count(int oi_count) {
		this.oi_count = oi_count;
	}

	public float getOi_price() {
		return oi_price;
	}

	public void setOi_price(float oi_price) {
		this.oi_price = oi_price;
	}

	/**
	 * Creates an empty list on the first read when none was set, so callers can add to it.
	 * getDateStrList returns the field as it is and may give null.
	 */
	public List<String> getDates() {
	    if(dates == null){
	        dates = new ArrayList<>();
	    }
	    return dates;
	}

	public void setDates(List<String> dates) {
		this.dates = dates;
	}
	
	public void setDateList(List<Date> dates){
		this.dates = TimeUtil.convertStringTimeListByDate(dates, "yyyy-MM-dd");
	}
	
	public List<String> getDateStrList(){
		return this.dates;
	}
	
	/**
	 * Static helper that formats a Date list with the same pattern and passes null through.
	 */
	public static List<String> getDateStrList(List<Date> dates){
		return dates == null ? null : TimeUtil.convertStringTimeListByDate(dates, "yyyy-MM-dd");
	}
	public List<Date> getDateList(){
		return TimeUtil.convertDateListByStringTime(getDates(), "yyyy-MM-dd");
	}
	
	
	/**是否是可以合并的child */
	public boolean equals(OrderChildItemBean child){
		// Two lines match when oi_id, oi_type and oi_count are equal and both date lists hold the
		// same dates in any order; oi_kind, days, people and price are not compared. This
		// overloads rather than overrides Object.equals, so collections that call equals(Object)
		// never reach it.
		return this.oi_id.equals(child.getOi_id()) && this.oi_type == child.getOi_type() && this.oi_count == child.getOi_count() && this.dates.size() == child.dates.size()
				? this.dates.containsAll(child.dates) && child.dates.containsAll(this.dates) : false;
	}
}
