package com.fendatro.base.bean;

import java.util.List;

/**
 * <p>
 * Description: 点赞列表（分页）
 * </p>
 * Read with FendatroParse.getParseObjectListBean: the envelope's result is an object holding count
 * (all likes) and one page of likes under its own result.
 */
public class LikeListBean extends BaseObjectBean {

	private static final long serialVersionUID = 4601491395268496653L;

	/** 点赞总数 */
	private int count;
	/** 本页点赞 */
	private List<LikeListItemBean> result;

	/**
	 * count is all likes; result holds only this page, so its size can be smaller.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<LikeListItemBean> getResult() {
		return result;
	}

	public void setResult(List<LikeListItemBean> result) {
		this.result = result;
	}
}
