/*
 * Groups the small, medium and large URLs of one image with its name and a sort value, and
 * implements Serializable so the whole group travels as one object.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

/**
 * 包装图片路径类
 */
public class ImageItemBean implements Serializable{
	private static final long serialVersionUID = 3342797212012391717L;

	private String smallImageUrl; // 小图路径

	private String middleImageUrl;// 中图路径

	private String bigImageUrl; // 大图路径

	private String imageName; // 图片名称
	
	private int sort;		//图片排序

	/**
	 * Leaves the URLs and name null and sort at 0.
	 */
	public ImageItemBean() {
		super();
	}
	
	/**
	 * Sets the three URLs and the name only; sort is not a parameter and stays 0 until setSort is
	 * called.
	 */
	public ImageItemBean(String smallImageUrl, String middleImageUrl,
			String bigImageUrl, String imageName) {
		super();
		this.smallImageUrl = smallImageUrl;
		this.middleImageUrl = middleImageUrl;
		this.bigImageUrl = bigImageUrl;
		this.imageName = imageName;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public String getMiddleImageUrl() {
		return middleImageUrl;
	}

	public void setMiddleImageUrl(String middleImageUrl) {
		this.middleImageUrl = middleImageUrl;
	}

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	 
	
}
