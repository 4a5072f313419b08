/*
 * Serializable data holder for one country or region: two names, a calling code and a sort key,
 * all strings that may be null. AbCountryActivity searches on the names and code and groups rows
 * by the first letter of sortLetters.
 */
package com.dalnotra.activity.country;

import java.io.Serializable;

/**
 * 国家或地区：中文名、英文名、电话区号（不带+号，如"86"）和排序用的首字母
 */
@SuppressWarnings("serial")
public class CountryItemBean implements Serializable {

	private String name1;
	private String name2;
	private String code;
	private String sortLetters;

	/** 中文名 */
	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	/** 英文名 */
	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	/** 电话区号 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
