package com.fendatro.base.bean;

import java.util.List;

/**
 * 订单列表Bean
 * 
 */
public class OrderListBean extends BaseObjectBean {
	/**
	 * One page of orders: count is the total, and result holds the items.
	 */
	private static final long serialVersionUID = -5308155068092930159L;
	/**
	 * 总条数
	 */
	private int count;
	/**
	 * 列表Bean
	 */
	private List<OrderListItemBean> result;
	
	/**
	 * 时间戳，long型
	 */
	private long timestamp;

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @return the listBeans
	 */
	public List<OrderListItemBean> getOrderList() {
		return result;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @param listBeans
	 *            the listBeans to set
	 */
	public void setOrderList(List<OrderListItemBean> listBeans) {
		this.result = listBeans;
	}

	/**
	 * Prints count and result only; timestamp is left out.
	 */
	@Override
	public String toString() {
		return super.toString() + " OrderListBean [count=" + count
				+ ", result=" + result + "]";
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
