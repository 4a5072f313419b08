package com.fendatro.base.recommend;

import com.fendatro.base.bean.BaseObjectBean;
import java.util.List;

/**
 * 推荐列表（分页）
 * Read with FendatroParse.getParseObjectListBean: the envelope's result is an object holding count
 * (all recommendations) and one page under its own result.
 */
public class RecommendListBean extends BaseObjectBean {

	/**
	 * Keep this value unchanged, or previously serialized instances will no longer deserialize.
	 */
	private static final long serialVersionUID = 663029543625006901L;

	/** 推荐总数 */
	private int count;
	/** 本页推荐 */
	private List<RecommendListItem> result;

	/**
	 * The total across all pages, so it can exceed the size of result.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<RecommendListItem> getResult() {
		return result;
	}

	public void setResult(List<RecommendListItem> result) {
		this.result = result;
	}
}
