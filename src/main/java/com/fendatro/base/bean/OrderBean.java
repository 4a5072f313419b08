/*
 * Gathers the parts of one order into one bean: child items and flow steps in detail, the order
 * row in contract, tourist and guide remarks, user info, a complaint marker and the server's
 * current time. The order row is read and written through getOrderItem and setOrderItem, not
 * through accessors named after the contract field.
 */
package com.fendatro.base.bean;

import java.io.Serializable;

public class OrderBean extends BaseBean<OrderBean> {

	private static final long serialVersionUID = -4951284409308290214L;

	private OrderDetailBean detail;

	private OrderListItemBean contract;

	private Remark remark;
	
	private UserInfoBean users;
	
	private String complaint;//是否投诉
	
	private long timestamp;// 当前服务器时间
	
	
	public UserInfoBean getUsers() {
		return users;
	}

	public void setUsers(UserInfoBean users) {
		this.users = users;
	}

	/**
	 * Remark is a non-static inner class, so creating one with new needs an enclosing OrderBean,
	 * as in order.new Remark().
	 */
	public class Remark implements Serializable
	{
		private String user; 	//游客备注
		
		private String guide;	//导游备注
	
		public String getUser() {
			return user;
		}
	
		public void setUser(String user) {
			this.user = user;
		}
	
		public String getGuide() {
			return guide;
		}
	
		public void setGuide(String guide) {
			this.guide = guide;
		}
	}
	
	public OrderListItemBean getOrderItem() {
		return contract;
	}

	public void setOrderItem(OrderListItemBean order) {
		this.contract = order;
	}

	public OrderDetailBean getDetail() {
		return detail;
	}

	public void setDetail(OrderDetailBean detail) {
		this.detail = detail;
	}

	public Remark getRemark() {
		return remark;
	}

	public void setRemark(Remark remark) {
		this.remark = remark;
	}
	
	public String getComplaint() {
		return complaint;
	}

	public void setComplaint(String complaint) {
		this.complaint = complaint;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
