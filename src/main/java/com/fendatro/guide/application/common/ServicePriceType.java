/*
 * String codes for which price modes are open, stored as text values.
 */
package com.fendatro.guide.application.common;

public class ServicePriceType {

	/**
	 * 价格开闭类型 0：都开启，1：步行模式关闭，2：车模式关闭
	 */
	public static final String PRICE_ALL_OPEN = "0";
	public static final String PRICE_WALK_CLOSE = "1";
	public static final String PRICE_CAR_CLOSE = "2";

}
