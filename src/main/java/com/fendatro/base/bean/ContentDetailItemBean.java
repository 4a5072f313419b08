package com.fendatro.base.bean;

/**
 * <p>
 * Description: 文章内容（file_content）的单项：字段名与值
 * </p>
 * For example field "short_content" or "description" (CMSHelper) with its text as value.
 */
public class ContentDetailItemBean extends BaseObjectBean {

	private static final long serialVersionUID = 1216996393288194651L;

	/** 字段名 */
	private String field;
	/** 字段值 */
	private String value;

	/**
	 * A reader finds an item by exact match on field, e.g. "description", and takes its text from
	 * value.
	 */
	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
