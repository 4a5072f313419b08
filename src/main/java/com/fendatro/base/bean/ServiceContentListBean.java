package com.fendatro.base.bean;

import java.util.List;

/**
 * <p>
 * Description: 导游的自我介绍列表（服务内容）
 * </p>
 * Read with FendatroParse.getParseObjectListBean, and also the "content" object of
 * ServiceDetailBean: an object holding count and the items under result.
 */
public class ServiceContentListBean extends BaseObjectBean {

	private static final long serialVersionUID = 2699818426403582664L;

	/** 条数 */
	private int count;
	/** 自我介绍条目 */
	private List<ServiceContentListItemBean> result;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Null when the response has no result; nothing here keeps count and the size of this list in
	 * step.
	 */
	public List<ServiceContentListItemBean> getResult() {
		return result;
	}

	public void setResult(List<ServiceContentListItemBean> result) {
		this.result = result;
	}
}
