package com.fendatro.base.bean;

import java.util.List;

/**
 * <p>Description: 地域信息</p>
 */
public class AreaListBean extends BaseObjectBean {

	private static final long serialVersionUID = 4077833786397842481L;
	/**
	 * Holds the list parsed from the response's result field; null when the response carried no
	 * result.
	 */
	private List<AreaItemBean> result;

	/**
	 * @return the result
	 */
	public List<AreaItemBean> getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(List<AreaItemBean> result) {
		this.result = result;
	}
}
