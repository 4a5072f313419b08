/*
 * Describes one photo in an album, sorts photos newest first by update time through compareTo, and
 * builds a file name from the id and type.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;

public class GuidePhotoItemBean extends BaseObjectBean implements
		Comparable<GuidePhotoItemBean> {

	private static final long serialVersionUID = 4026699620479278091L;

	private String pt_id;// 图片标识

	private String al_id;// 专辑标识

	private String pt_name;// 图片名称

	private String pt_detail;// 图片描述

	private String pt_type;// 图片类型

	private long pt_utime;// 更新时间

	private String pt_status;// 图片状态

	public String getPt_id() {
		return pt_id;
	}

	public void setPt_id(String pt_id) {
		this.pt_id = pt_id;
	}

	public String getAl_id() {
		return al_id;
	}

	public void setAl_id(String al_id) {
		this.al_id = al_id;
	}

	public String getPt_name() {
		return pt_name;
	}

	public void setPt_name(String pt_name) {
		this.pt_name = pt_name;
	}

	public String getPt_detail() {
		return pt_detail;
	}

	public void setPt_detail(String pt_detail) {
		this.pt_detail = pt_detail;
	}

	public String getPt_type() {
		return pt_type;
	}

	public void setPt_type(String pt_type) {
		this.pt_type = pt_type;
	}

	public long getPt_utime() {
		return pt_utime;
	}

	public void setPt_utime(long pt_utime) {
		this.pt_utime = pt_utime;
	}

	public String getPt_status() {
		return pt_status;
	}

	public void setPt_status(String pt_status) {
		this.pt_status = pt_status;
	}

	/**
	 * Joins the id and type with a dot, so pt_id "p12" and pt_type "jpg" give "p12.jpg"; each part
	 * goes through AbStrUtil.stringNotNull before the join.
	 */
	public String getPhotoName() {
		return AbStrUtil.stringNotNull(pt_id) + "."
				+ AbStrUtil.stringNotNull(pt_type);
	}

	/**
	 * With update times 200 and 100, the photo at 200 compares as less, so Collections.sort puts
	 * it first.
	 */
	@Override
	public int compareTo(GuidePhotoItemBean another) {
		// Newest first. The times are compared directly, so any gap keeps its
		// sign.
		return another.pt_utime < this.pt_utime ? -1
				: (another.pt_utime == this.pt_utime ? 0 : 1);
	}

}
