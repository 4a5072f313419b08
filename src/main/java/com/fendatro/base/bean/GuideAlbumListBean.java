package com.fendatro.base.bean;

import java.util.List;

/**
 * <p>
 * Description: 导游的相册列表
 * </p>
 * Read with FendatroParse.getParseObjectListBean: the envelope's result is an object holding the
 * albums under its own result.
 */
public class GuideAlbumListBean extends BaseObjectBean {

	private static final long serialVersionUID = 853286197425518942L;

	/** 相册列表 */
	private List<GuideAlbumItemBean> result;

	/**
	 * The accessors say Results but the field is result. Gson reads fields, so the json key is
	 * "result".
	 */
	public List<GuideAlbumItemBean> getResults() {
		return result;
	}

	public void setResults(List<GuideAlbumItemBean> result) {
		this.result = result;
	}
}
