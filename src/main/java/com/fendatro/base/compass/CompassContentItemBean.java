/*
 * Holds one entry of a compass guide page: the page it belongs to, its position on that page, its
 * kind and its content, which is text or a drawable name depending on the kind. Only plain getters
 * and setters, with no checks on the values.
 */
package com.fendatro.base.compass;

import com.fendatro.base.bean.BaseObjectBean;

/**
 * 指南针（使用指南）内容的单项（compass 表）
 * compass_type: 1 正文, 2 标题, 3 问答, 4 图片 (compass_content is then a drawable name).
 */
public class CompassContentItemBean extends BaseObjectBean {

	private static final long serialVersionUID = 609756201439347131L;

	/** 所属页面id */
	private int compass_id;
	/** 页内顺序 */
	private int compass_index;
	/** 类型 */
	private int compass_type;
	/** 内容 */
	private String compass_content;

	public int getCompass_id() {
		return compass_id;
	}

	public void setCompass_id(int compass_id) {
		this.compass_id = compass_id;
	}

	public int getCompass_index() {
		return compass_index;
	}

	public void setCompass_index(int compass_index) {
		this.compass_index = compass_index;
	}

	public int getCompass_type() {
		return compass_type;
	}

	public void setCompass_type(int compass_type) {
		this.compass_type = compass_type;
	}

	public String getCompass_content() {
		return compass_content;
	}

	public void setCompass_content(String compass_content) {
		this.compass_content = compass_content;
	}
}
