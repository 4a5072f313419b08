package com.fendatro.base.order.event;

public class EventOrder {

	private String od_id;
	private int od_status = -1;
	private int notice_type = -1;

	public EventOrder(int type, String id) {
		notice_type = type;
		od_id = id;
	}

	public EventOrder(String id, int status) {
		od_id = id;
		od_status = status;
	}

	public String getOd_id() {
		return od_id;
	}

	public int getOd_status() {
		return od_status;
	}

	public int getNotice_type() { return notice_type;}
}
