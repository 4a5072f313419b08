package com.fendatro.base.order;

/**
 * 订单--预定类型
 *
 */
public class BookingOrderType {

	/**
	 * 步行订单
	 */
	public static final int Order_type_walk = 1;
	
	/**
	 * 车辆订单
	 */
	public static final int Order_type_car = 2;
	
	/**
	 * 飞机接送+步行
	 */
	public static final int Order_type_airplane_walk = 3;
	
	/**
	 * 飞机接送+车辆
	 */
	public static final int Order_type_airplane_car = 4;
}
