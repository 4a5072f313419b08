package com.fendatro.base.price;

import com.fendatro.base.bean.BaseObjectBean;
import com.fendatro.base.contants.ServiceConstants;

/**
 * 价格对象的单项：一种服务类型的加价和开通状态
 * pc_type is the service type (ServiceConstants.ServiceType, 1 to 8), pc_add the guide's surcharge
 * on the area price, pc_status 1 open / 0 closed (ServiceConstants.Status).
 */
public class ServicePriceItemBean extends BaseObjectBean {

	/**
	 * Keep this value unchanged, or previously serialized instances will no longer deserialize.
	 */
	private static final long serialVersionUID = 2906519227455981114L;

	/** 服务类型 */
	private int pc_type;
	/** 加价 */
	private int pc_add;
	/** 开通状态 */
	private int pc_status;

	public ServicePriceItemBean() {
	}

	/**
	 * An item of the given type, not yet offered: no surcharge, closed.
	 */
	public ServicePriceItemBean(int pc_type) {
		// pc_add and pc_status keep their default 0: no surcharge, closed.
		this.pc_type = pc_type;
	}

	public int getPc_type() {
		return pc_type;
	}

	public void setPc_type(int pc_type) {
		this.pc_type = pc_type;
	}

	public int getPc_add() {
		return pc_add;
	}

	public void setPc_add(int pc_add) {
		this.pc_add = pc_add;
	}

	public int getPc_status() {
		return pc_status;
	}

	public void setPc_status(int pc_status) {
		this.pc_status = pc_status;
	}

	/**
	 * 是否开通了该服务
	 */
	public boolean isServiceAvalible() {
		// The open/closed test is left to ServiceConstants, which defines the status values.
		return ServiceConstants.isOpen(pc_status);
	}
}
