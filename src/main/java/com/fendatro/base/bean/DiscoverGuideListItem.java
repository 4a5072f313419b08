/*
 * Holds one guide service entry for a discovery list: the service's title, cover, prices,
 * head-count ranges and flags, the area, the guide's public profile, and a nested price profile.
 * Every field is reached only through a getter and setter pair that stores or returns the value
 * unchanged, with no checks and no derived values. The class extends BaseBean with its own type as
 * the parameter, so any shared behaviour comes from that base class.
 */
package com.fendatro.base.bean;

import com.fendatro.base.price.ServicePriceProfileBean;

public class DiscoverGuideListItem extends BaseBean<DiscoverGuideListItem>{
	
	private static final long serialVersionUID = -4765570373456199797L;

	private String ser_title;// 服务标题
	private String ser_face;// 服务封面
	private int ser_tpn;// 票价成人
	private int ser_tpc;// 票价儿童
	private int ser_ppn;// 人力成人
	private int ser_ppc;// 人力儿童
	/**
	 * Each min and max pair is stored as given, and nothing here checks that the minimum does not
	 * exceed the maximum, so code that shows a range must keep that order itself.
	 */
	private int ser_nmin;// 夜晚人数
	private int ser_nmax;// 夜晚人数
	private int ser_cmin;// 陪车人数
	private int ser_cmax;// 陪车人数
	/**
	 * These int codes and counts read as 0 until set, because Java zero-initialises int fields,
	 * while the String fields below stay null.
	 */
	private int ser_car;// 车辆
	private int ser_hot;// 热销
	private int ser_status;// 状态
	private int ser_rmkc;// 好评
	private int ser_sort;//排序
	private String area_id;// 地区
	private String area_name;// 地区
	private String user_id; // 导游标识
	private String user_name;//导游姓名
	private String user_avatar; // 导游头像
	private int user_gender;// 导游性别
	private String gd_job;// 导游职业
	/**
	 * A long, so a full timestamp fits without overflow; this class does not fix its unit.
	 */
	private long ser_utime;// 修改时间

	/**
	 * Nested price profile that stays null until setGuide_price is called, so readers must check
	 * it before use.
	 */
	private ServicePriceProfileBean guide_price;

	public String getSer_title() {
		return ser_title;
	}

	public void setSer_title(String ser_title) {
		this.ser_title = ser_title;
	}

	public String getSer_face() {
		return ser_face;
	}

	public void setSer_face(String ser_face) {
		this.ser_face = ser_face;
	}

	public int getSer_tpn() {
		return ser_tpn;
	}

	public void setSer_tpn(int ser_tpn) {
		this.ser_tpn = ser_tpn;
	}

	public int getSer_tpc() {
		return ser_tpc;
	}

	public void setSer_tpc(int ser_tpc) {
		this.ser_tpc = ser_tpc;
	}

	public int getSer_ppn() {
		return ser_ppn;
	}

	public void setSer_ppn(int ser_ppn) {
		this.ser_ppn = ser_ppn;
	}

	public int getSer_ppc() {
		return ser_ppc;
	}

	public void setSer_ppc(int ser_ppc) {
		this.ser_ppc = ser_ppc;
	}

	public int getSer_nmin() {
		return ser_nmin;
	}

	public void setSer_nmin(int ser_nmin) {
		this.ser_nmin = ser_nmin;
	}

	public int getSer_nmax() {
		return ser_nmax;
	}

	public void setSer_nmax(int ser_nmax) {
		this.ser_nmax = ser_nmax;
	}

	public int getSer_cmin() {
		return ser_cmin;
	}

	public void setSer_cmin(int ser_cmin) {
		this.ser_cmin = ser_cmin;
	}

	public int getSer_cmax() {
		return ser_cmax;
	}

	public void setSer_cmax(int ser_cmax) {
		this.ser_cmax = ser_cmax;
	}

	public int getSer_car() {
		return ser_car;
	}

	public void setSer_car(int ser_car) {
		this.ser_car = ser_car;
	}

	public int getSer_hot() {
		return ser_hot;
	}

	public void setSer_hot(int ser_hot) {
		this.ser_hot = ser_hot;
	}

	public int getSer_status() {
		return ser_status;
	}

	public void setSer_status(int ser_status) {
		this.ser_status = ser_status;
	}

	public int getSer_rmkc() {
		return ser_rmkc;
	}

	public void setSer_rmkc(int ser_rmkc) {
		this.ser_rmkc = ser_rmkc;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public int getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(int user_gender) {
		this.user_gender = user_gender;
	}

	public String getGd_job() {
		return gd_job;
	}

	public void setGd_job(String gd_job) {
		this.gd_job = gd_job;
	}

	public int getSer_sort() {
		return ser_sort;
	}

	public void setSer_sort(int ser_sort) {
		this.ser_sort = ser_sort;
	}

	public long getSer_utime() {
		return ser_utime;
	}

	public void setSer_utime(long ser_utime) {
		this.ser_utime = ser_utime;
	}

	/**
	 * Returns the stored reference itself, so changes made through it show in this item.
	 */
	public ServicePriceProfileBean getGuide_price() {
		return guide_price;
	}

	public void setGuide_price(ServicePriceProfileBean guide_price) {
		this.guide_price = guide_price;
	}
	
}
