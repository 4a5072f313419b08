/*
 * Holds one area record as plain fields whose getters and setters pass values through unchanged,
 * with no checks or defaults. Text values, the level included, stay strings, the four fares are
 * floats, and select_time is a long that only the app sets.
 */
package com.fendatro.base.bean;

/**
 * <p>
 * Description: 地域信息的单项（洲、国家、州/城市）
 * </p>
 * Areas form a tree through area_fid; area_level is "0" for a continent, "1" for a country and "2"
 * for a state or city. The same names are the columns of the area table (DB_Area).
 */
public class AreaItemBean extends BaseObjectBean {

	/**
	 * Java serialization compares this value when it reads an object back, so changing it makes
	 * copies written with the old value fail to load.
	 */
	private static final long serialVersionUID = 4009913762849821724L;

	/** id */
	private String area_id;
	/** 父id */
	private String area_fid;
	/** 区域名称 */
	private String area_name;
	/** 区域索引 */
	private String area_index;
	/** 拼音，列表按它排序 */
	private String area_pin;
	/** 英文名称 */
	private String area_en;
	/** 等级: "0" 洲, "1" 国家, "2" 州/城市 */
	private String area_level;
	/** 是否显示在列表中 */
	private String area_show;
	/** 时区 */
	private String area_timezone;
	/** 货币代码, 如 CNY */
	private String area_currency;
	/** 团队出行 */
	private float tp_run;
	/** 团队车费 */
	private float tp_car;
	/** 个人出行 */
	private float pp_run;
	/** 个人车费 */
	private float pp_car;
	/** 备注（支持的货币值） */
	private String area_note;
	/** 最后一次选择此城市的时间，本地记录 */
	private long select_time;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_fid() {
		return area_fid;
	}

	public void setArea_fid(String area_fid) {
		this.area_fid = area_fid;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getArea_index() {
		return area_index;
	}

	public void setArea_index(String area_index) {
		this.area_index = area_index;
	}

	public String getArea_pin() {
		return area_pin;
	}

	public void setArea_pin(String area_pin) {
		this.area_pin = area_pin;
	}

	public String getArea_en() {
		return area_en;
	}

	public void setArea_en(String area_en) {
		this.area_en = area_en;
	}

	/**
	 * The level is returned as the raw string, so callers must compare it with "0", "1" or "2" as
	 * text; nothing here parses it into a number.
	 */
	public String getArea_level() {
		return area_level;
	}

	public void setArea_level(String area_level) {
		this.area_level = area_level;
	}

	public String getArea_show() {
		return area_show;
	}

	public void setArea_show(String area_show) {
		this.area_show = area_show;
	}

	public String getArea_timezone() {
		return area_timezone;
	}

	public void setArea_timezone(String area_timezone) {
		this.area_timezone = area_timezone;
	}

	public String getArea_currency() {
		return area_currency;
	}

	public void setArea_currency(String area_currency) {
		this.area_currency = area_currency;
	}

	/**
	 * All four fare values are floats that read 0 when never set, so a real fare of 0 cannot be
	 * told apart from a missing one.
	 */
	public float getTp_run() {
		return tp_run;
	}

	public void setTp_run(float tp_run) {
		this.tp_run = tp_run;
	}

	public float getTp_car() {
		return tp_car;
	}

	public void setTp_car(float tp_car) {
		this.tp_car = tp_car;
	}

	public float getPp_run() {
		return pp_run;
	}

	public void setPp_run(float pp_run) {
		this.pp_run = pp_run;
	}

	public float getPp_car() {
		return pp_car;
	}

	public void setPp_car(float pp_car) {
		this.pp_car = pp_car;
	}

	public String getArea_note() {
		return area_note;
	}

	public void setArea_note(String area_note) {
		this.area_note = area_note;
	}

	/**
	 * Reads 0 until setSelect_time is called, so an area never picked sorts below every area that
	 * has a recorded selection time.
	 */
	public long getSelect_time() {
		return select_time;
	}

	public void setSelect_time(long select_time) {
		this.select_time = select_time;
	}
}
