/*
 * Holds the title, description and thumbnail bitmap for a WeChat share. All three are set in the
 * constructor and can be replaced through setters.
 */
package com.fendatro.base.wechat;

import android.graphics.Bitmap;

/**
 * 微信分享的内容：标题、描述和缩略图
 */
public class WechatShareEntity {

	/** 标题 */
	private String title;
	/** 描述 */
	private String description;
	/** 缩略图 */
	private Bitmap header;

	/**
	 * Stores the bitmap reference as it is given; recycling it elsewhere affects this entity too.
	 */
	public WechatShareEntity(String title, String description, Bitmap header) {
		this.title = title;
		this.description = description;
		this.header = header;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getHeader() {
		return header;
	}

	public void setHeader(Bitmap header) {
		this.header = header;
	}
}
