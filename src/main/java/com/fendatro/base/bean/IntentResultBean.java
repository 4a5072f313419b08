/*
 * Adds one string, it_id, to what ResultOnlyBean already carries.
 */
package com.fendatro.base.bean;

/**
 * 返回订单标识消息
 */
public class IntentResultBean extends ResultOnlyBean {

	private String it_id; // 订单标识

	public String getIt_id() {
		return it_id;
	}

	public void setIt_id(String it_id) {
		this.it_id = it_id;
	}
}
