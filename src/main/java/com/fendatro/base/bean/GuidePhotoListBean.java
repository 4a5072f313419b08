package com.fendatro.base.bean;

import java.util.List;

/**
 * <p>
 * Description: 相册内的图片列表（分页）
 * </p>
 * Read with FendatroParse.getParseObjectListBean: the envelope's result is an object holding count
 * (all photos of the album) and one page of photos under its own result.
 */
public class GuidePhotoListBean extends BaseObjectBean {

	private static final long serialVersionUID = 1180436249649459665L;

	/** 图片总数 */
	private int count;
	/** 本页图片 */
	private List<GuidePhotoItemBean> result;

	/**
	 * count is every photo in the album, result only one page. More pages remain while loaded <
	 * count, e.g. 20 of 45.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<GuidePhotoItemBean> getResult() {
		return result;
	}

	public void setResult(List<GuidePhotoItemBean> result) {
		this.result = result;
	}
}
