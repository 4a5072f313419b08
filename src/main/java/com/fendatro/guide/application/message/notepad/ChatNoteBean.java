/*
 * Holds one notepad entry a guide keeps about one customer, where the pair guide_id and user_id is
 * the key DB_Notepad uses to look up, save and update it. Each field maps to one column of the
 * local notepad table, and NotePadService copies most of them into upload requests.
 */
package com.fendatro.guide.application.message.notepad;

import com.fendatro.base.bean.BaseBean;

/**
 * 记事本
 *
 */
public class ChatNoteBean extends BaseBean<ChatNoteBean> {
	/**
	 * Together with user_id, this picks out the stored row. NotePadService also refuses to add a
	 * note whose guide_id differs from the logged-in user.
	 */
	private String guide_id;
	private String od_id;
	private String user_id;
	private String area_id;
	/**
	 * Stays unset until the server's add call succeeds. NotePadService then stores the returned
	 * result here and sends it as dm_id on later update calls.
	 */
	private String dm_id;	 //服务器端记事本的数据
	/**
	 * Sent to the server as milliseconds. It is kept in a TEXT column and read back with getLong.
	 */
	private long dm_start;  //开始时间
	private long dm_end;    //结束时间
	private int dm_pc;      //全天陪同
	private int dm_cc;      //城市陪同 0为否   1为是
	private String dm_airport; //配置机场
	private String dm_flight; //航班
	private String dm_hotel; //酒店
	private String dm_detail; //行程详情
	private String dm_note; //备注
	private long dm_utime; //修改时间
	/**
	 * Upload state: 0 is a new note not yet added on the server, 2 is an edit not yet sent, and 1
	 * means uploaded. Any value other than 1 is selected for upload, but the service acts only on
	 * 0 and 2.
	 */
	private int dm_status; //更新状态
	private int dm_pick; //接机 0为否   1为是
	private int dm_car; //送机  0为否   1为是


	public String getDm_id() {
		return dm_id;
	}

	public void setDm_id(String dm_id) {
		this.dm_id = dm_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGuide_id() {
		return guide_id;
	}

	public void setGuide_id(String guide_id) {
		this.guide_id = guide_id;
	}

	public String getOd_id() {
		return od_id;
	}

	public void setOd_id(String od_id) {
		this.od_id = od_id;
	}

	public long getDm_start() {
		return dm_start;
	}

	public void setDm_start(long dm_start) {
		this.dm_start = dm_start;
	}

	public long getDm_end() {
		return dm_end;
	}

	public void setDm_end(long dm_end) {
		this.dm_end = dm_end;
	}

	public int getDm_pc() {
		return dm_pc;
	}

	public void setDm_pc(int dm_pc) {
		this.dm_pc = dm_pc;
	}

	public int getDm_cc() {
		return dm_cc;
	}

	public void setDm_cc(int dm_cc) {
		this.dm_cc = dm_cc;
	}

	public int getDm_pick() {
		return dm_pick;
	}

	public void setDm_pick(int dm_pick) {
		this.dm_pick = dm_pick;
	}

	public int getDm_car() {
		return dm_car;
	}

	public void setDm_car(int dm_car) {
		this.dm_car = dm_car;
	}

	public String getDm_airport() {
		return dm_airport;
	}

	public void setDm_airport(String dm_airport) {
		this.dm_airport = dm_airport;
	}

	public String getDm_flight() {
		return dm_flight;
	}

	public void setDm_flight(String dm_flight) {
		this.dm_flight = dm_flight;
	}

	public String getDm_hotel() {
		return dm_hotel;
	}

	public void setDm_hotel(String dm_hotel) {
		this.dm_hotel = dm_hotel;
	}

	public String getDm_detail() {
		return dm_detail;
	}

	public void setDm_detail(String dm_detail) {
		this.dm_detail = dm_detail;
	}

	public String getDm_note() {
		return dm_note;
	}

	public void setDm_note(String dm_note) {
		this.dm_note = dm_note;
	}

	public long getDm_utime() {
		return dm_utime;
	}

	public void setDm_utime(long dm_utime) {
		this.dm_utime = dm_utime;
	}

	public int getDm_status() {
		return dm_status;
	}

	public void setDm_status(int dm_status) {
		this.dm_status = dm_status;
	}
	
}
