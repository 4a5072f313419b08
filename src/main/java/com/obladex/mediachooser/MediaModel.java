/*
 * One preview image's file path and selected flag, serializable so a list of them fits in an
 * Intent extra.
 */
package com.obladex.mediachooser;

import java.io.Serializable;

/**
 * 预览中的一张图片：文件路径和是否选中
 */
@SuppressWarnings("serial")
public class MediaModel implements Serializable {

	public String url;
	public boolean status;

	public MediaModel(String url, boolean status) {
		this.url = url;
		this.status = status;
	}
}
