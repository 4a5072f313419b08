package com.fendatro.base.bean;

import java.util.List;

/**
 * <p>
 * Description: 待审核的服务资料修改列表
 * </p>
 * Read with FendatroParse.getParseObjectListBean: the envelope's result is an object holding count
 * and the pending edits under its own result.
 */
public class ModifyListBean extends BaseObjectBean {

	private static final long serialVersionUID = 691596103486451921L;

	/** 条数 */
	private int count;
	/** 修改项 */
	private List<ModifyListItemBean> result;

	/**
	 * count is the number of pending edits; result holds the edits themselves.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ModifyListItemBean> getResult() {
		return result;
	}

	public void setResult(List<ModifyListItemBean> result) {
		this.result = result;
	}
}
