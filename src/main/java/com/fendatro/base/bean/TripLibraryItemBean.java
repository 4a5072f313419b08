/*
 * Holds one trip-library entry plus a selection flag, and turns it into a schedule item in two
 * shapes: a ScheduleItem object with tp_ fields, or JSON text with tpi_ keys, each taking the
 * item's position as an argument.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;

/**
 * 行程库列表，子单
 */
public class TripLibraryItemBean extends BaseBean<TripLibraryItemBean> {

	private static final long serialVersionUID = 7008931563669581863L;

	/** 行程信息ID */
	private String tpi_id;
	/** 用户ID */
	private String user_id;
	/** 标题 */
	private String tpi_title;
	/** 内容 */
	private String tpi_content;
	/** 天数 */
	private int tpi_days;
	/** 区域 */
	private String tpi_area;
	/** 使用次数 */
	private String tpi_use;
	/** 时间 */
	private String tpi_time;
	/** 是否选择 */
	private boolean isSelected = false;

	/**
	 * The index becomes text, so 2 gives tp_index "2"; the area passes through
	 * AbStrUtil.stringNotNull before it is stored.
	 */
	public ScheduleItem getScheduleItem(int index) {
		ScheduleItem scheduleItem = new ScheduleItem();
		scheduleItem.tp_title = tpi_title;
		scheduleItem.tp_content = tpi_content;
		scheduleItem.tp_days = tpi_days;
		scheduleItem.tp_index = "" + index;
		scheduleItem.tp_area = AbStrUtil.stringNotNull(tpi_area);
		return scheduleItem;
	}

	/**
	 * Inner, not static, so each instance is made through a bean and keeps a reference to it.
	 */
	public class ScheduleItem {
		String tp_title;
		String tp_content;
		int tp_days;
		String tp_area = "";
		String tp_index;
	}

	public String getTpi_id() {
		return tpi_id;
	}

	public void setTpi_id(String tpi_id) {
		this.tpi_id = tpi_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTpi_title() {
		return tpi_title;
	}

	public void setTpi_title(String tpi_title) {
		this.tpi_title = tpi_title;
	}

	public String getTpi_content() {
		return tpi_content;
	}

	public void setTpi_content(String tpi_content) {
		this.tpi_content = tpi_content;
	}

	public int getTpi_days() {
		return tpi_days;
	}

	public void setTpi_days(int tpi_days) {
		this.tpi_days = tpi_days;
	}

	public String getTpi_use() {
		return tpi_use;
	}

	public void setTpi_use(String tpi_use) {
		this.tpi_use = tpi_use;
	}

	public String getTpi_time() {
		return tpi_time;
	}

	public void setTpi_time(String tpi_time) {
		this.tpi_time = tpi_time;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Days and index are written as quoted strings, not numbers: 3 days at index 1 give
	 * "tpi_days":"3", "tpi_index":"1". A null text field comes out as the quoted word null, not a
	 * JSON null.
	 */
	public String toSchedulString(int index) {
		return "{\"tpi_title\":\"" + escapeJson(tpi_title) + "\", \"tpi_content\":\"" + escapeJson(tpi_content) + "\", \"tpi_area\":\"" + escapeJson(tpi_area) + "\", \"tpi_days\":" + "\"" + tpi_days + "\", \"tpi_index\":" + "\"" + index
				+ "\"" + "}";
	}

	private static String escapeJson(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	public String getTpi_area() {
		return tpi_area;
	}

	public void setTpi_area(String tpi_area) {
		this.tpi_area = tpi_area;
	}
}
