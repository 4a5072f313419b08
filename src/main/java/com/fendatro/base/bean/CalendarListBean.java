package com.fendatro.base.bean;

import java.util.List;

/**
 * <p>Description: 向导档期列表的数据存储</p>
 */
public class CalendarListBean extends BaseObjectBean {

	private static final long serialVersionUID = 618237285187278333L;

	/**
	 * Calendar entries from the response's result field; null when the response carried none.
	 */
	private List<CalendarItemBean> result;

	/**
	 * @return the result
	 */
	public List<CalendarItemBean> getResult() {
		return result;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(List<CalendarItemBean> result) {
		this.result = result;
	}
}
