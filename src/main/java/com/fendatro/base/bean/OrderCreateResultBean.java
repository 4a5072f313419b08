/*
 * Carries the two ids returned for a created order: od_id for the order and oi_id for the service
 * item.
 */
package com.fendatro.base.bean;

public class OrderCreateResultBean extends BaseBean<OrderCreateResultBean> {

	private static final long serialVersionUID = 6856872199012351402L;

	private String od_id;

	private String oi_id;

	public String getOd_id() {
		return od_id;
	}

	public void setOd_id(String od_id) {
		this.od_id = od_id;
	}

	public String getOi_id() {
		return oi_id;
	}

	public void setOi_id(String oi_id) {
		this.oi_id = oi_id;
	}
}
