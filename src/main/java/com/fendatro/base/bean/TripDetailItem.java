/*
 * Holds one sub-order of a trip plan; its static factory builds one from a trip-library entry,
 * copying the library's fields under this class's names and giving it a caller-chosen position.
 */
package com.fendatro.base.bean;

/**
 * 行程详情，子单
 */
public class TripDetailItem extends BaseBean<TripDetailItem> {

	private static final long serialVersionUID = -8335758665842141310L;

	/** 信息ID */
	private String tp_id;
	/** 计划ID */
	private String tpp_id;
	/** 标题 */
	private String tp_title;
	/** 地区 */
	private String tp_area;
	/** 内容 */
	private String tp_content;
	/** 天数 */
	private int tp_days;
	/** 排序号 */
	private String tp_index;

	/**
	 * Copies id, title, content and days from the library entry and writes index as text, so index
	 * 3 gives tp_index "3"; tpp_id and tp_area are not copied and stay null, and a null entry
	 * throws NullPointerException on the first getter.
	 */
	public static TripDetailItem getItemFromTripLibraryItem(TripLibraryItemBean tripLibraryItem, int index) {
		TripDetailItem scheduleDetailItem = new TripDetailItem();
		scheduleDetailItem.setTp_id(tripLibraryItem.getTpi_id());
		scheduleDetailItem.setTp_title(tripLibraryItem.getTpi_title());
		scheduleDetailItem.setTp_content(tripLibraryItem.getTpi_content());
		scheduleDetailItem.setTp_days(tripLibraryItem.getTpi_days());
		scheduleDetailItem.setTp_index("" + index);
		return scheduleDetailItem;
	}

	public String getTp_area() {
		return tp_area;
	}

	public void setTp_area(String tp_area) {
		this.tp_area = tp_area;
	}

	public String getTp_id() {
		return tp_id;
	}

	public void setTp_id(String tp_id) {
		this.tp_id = tp_id;
	}

	public String getTpp_id() {
		return tpp_id;
	}

	public void setTpp_id(String tpp_id) {
		this.tpp_id = tpp_id;
	}

	public String getTp_title() {
		return tp_title;
	}

	public void setTp_title(String tp_title) {
		this.tp_title = tp_title;
	}

	public String getTp_content() {
		return tp_content;
	}

	public void setTp_content(String tp_content) {
		this.tp_content = tp_content;
	}

	public int getTp_days() {
		return tp_days;
	}

	public void setTp_days(int tp_days) {
		this.tp_days = tp_days;
	}

	public String getTp_index() {
		return tp_index;
	}

	public void setTp_index(String tp_index) {
		this.tp_index = tp_index;
	}

}
