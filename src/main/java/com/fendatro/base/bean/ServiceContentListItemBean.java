/*
 * Describes one block of a service's detail content: an id, text, color, alignment, mode, the id
 * it is attached to, a display order and a type code. All members are plain accessors that store
 * values as given, and the SEI_TYPE constants name the type codes.
 */
package com.fendatro.base.bean;

import com.fendatro.base.contants.DetailListType;

/**
 * 服务详情内容Bean单项
 * 
 */
public class ServiceContentListItemBean extends DetailListType {
	private static final long serialVersionUID = -1113331748113996643L;
	/**
	 * Values 1, 2 and 3 match the image, text and title codes listed for note_type; setNote_type
	 * accepts any int, so other codes can still be stored.
	 */
	public static final int SEI_TYPE_IMAGE = 0x01;
	public static final int SEI_TYPE_TEXT = 0x02;
	public static final int SEI_TYPE_TITLE = 0x03;

	/**
	 * 服务详细内容号
	 */
	private String note_id;

	/**
	 * [text]: 当note_type=2；在此中获取内容
	 */
	private String note_content;

	/**
	 * 显示颜色
	 */
	private String note_color;

	/**
	 * 对齐方式( 0左 1中 2右 )
	 */
	private String note_attr;


	/**
	 * 文字类型
	 */
	private String note_mode;

	/**
	 * 被详情附加的id;
	 */
	private String note_byid;

	/**
	 * 显示顺序
	 */
	private int note_sort;

	/**
	 * 详情类型（1：图片；2：文字；3：标题）
	 */
	private int note_type;

	
	public String getNote_id() {
		return note_id;
	}

	public void setNote_id(String note_id) {
		this.note_id = note_id;
	}

	public String getNote_byid() {
		return note_byid;
	}

	public void setNote_byid(String note_byid) {
		this.note_byid = note_byid;
	}

	public int getNote_sort() {
		return note_sort;
	}

	public void setNote_sort(int note_sort) {
		this.note_sort = note_sort;
	}

	public int getNote_type() {
		return note_type;
	}

	public void setNote_type(int note_type) {
		this.note_type = note_type;
	}

	public String getNote_content() {
		return note_content;
	}

	public void setNote_content(String note_content) {
		this.note_content = note_content;
	}

	public String getNote_color() {
		return note_color;
	}

	public void setNote_color(String note_color) {
		this.note_color = note_color;
	}

	/**
	 * Alignment is a String code ("0" left, "1" center, "2" right), so compare it as text, not as
	 * an int.
	 */
	public String getNote_attr() {
		return note_attr;
	}

	public void setNote_attr(String note_attr) {
		this.note_attr = note_attr;
	}


	public String getNote_mode() {
		return note_mode;
	}

	public void setNote_mode(String note_mode) {
		this.note_mode = note_mode;
	}
}
