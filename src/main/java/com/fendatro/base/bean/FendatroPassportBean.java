/*
 * Holds one user's identity-verification record and converts it to and from JSON with Gson, so
 * fromString can read back what toString writes. The status code starts at -1 and feeds isPassed
 * and getPassportStatus, which turn it into a yes/no check and a display label.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;
import com.google.gson.Gson;

public class FendatroPassportBean extends BaseBean<FendatroPassportBean> {

	private static final long serialVersionUID = 5765885280094780626L;

	/** 用户ID */
	private String user_id;
	/** 认证信息ID */
	private String pa_id;
	/** 用户真实姓名 */
	private String pa_name;
	/** 联系电话 */
	private String pa_phone;
	/** 身份证号 */
	private String pa_pid;
	/** 身份证照片 */
	private String pa_pphoto;
	/** 照片 */
	private String pa_photo;
	/** 申请时间 */
	private long pa_time;
	/** 认证状态 -1.未认证；0.认证失败；1.等待认证；2认证成功； */
	private int pa_status = -1;

	/**
	 * Values for pa_status; -1 is also its initial value, so a new bean reads as not verified.
	 */
	public static final int STATUS_NOT_VERIFY = -1;
	public static final int STATUS_FAILED = 0;
	public static final int STATUS_VERIFYING = 1;
	public static final int STATUS_VERIFIED = 2;

	public String getPa_id() {
		return pa_id;
	}

	public void setPa_id(String pa_id) {
		this.pa_id = pa_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPa_name() {
		return pa_name;
	}

	public void setPa_name(String pa_name) {
		this.pa_name = pa_name;
	}

	public String getPa_phone() {
		return pa_phone;
	}

	public void setPa_phone(String pa_phone) {
		this.pa_phone = pa_phone;
	}

	public String getPa_pid() {
		return pa_pid;
	}

	public void setPa_pid(String pa_pid) {
		this.pa_pid = pa_pid;
	}

	public String getPa_photo() {
		return pa_photo;
	}

	public void setPa_photo(String pa_photo) {
		this.pa_photo = pa_photo;
	}

	public long getPa_time() {
		return pa_time;
	}

	public void setPa_time(long pa_time) {
		this.pa_time = pa_time;
	}

	public int getPa_status() {
		return pa_status;
	}

	public void setPa_status(int pa_status) {
		this.pa_status = pa_status;
	}

	/**
	 * True only for status 2; every other code, including pending, gives false.
	 */
	public boolean isPassed() {
		return pa_status == STATUS_VERIFIED;
	}

	@Override
	public String toString() {
		// Gson skips static fields, so the JSON holds only instance fields, keyed by their
		// snake_case names.
		return new Gson().toJson(this);
	}

	/**
	 * Returns null when AbStrUtil.isEmpty reports the text empty; otherwise Gson builds a new bean
	 * from the text.
	 */
	public static FendatroPassportBean fromString(String fendatroPassportBean) {
		return AbStrUtil.isEmpty(fendatroPassportBean) ? null : new Gson().fromJson(fendatroPassportBean, FendatroPassportBean.class);
	}

	public String getPa_pphoto() {
		return pa_pphoto;
	}

	public void setPa_pphoto(String pa_pphoto) {
		this.pa_pphoto = pa_pphoto;
	}

	/**
	 * Any code outside -1..2, say 5, falls to the default branch and gets the same label as -1.
	 */
	public String getPassportStatus() {
		String statusStr = "";
		switch (pa_status) {
		case FendatroPassportBean.STATUS_NOT_VERIFY:
			statusStr = "未验证";
			break;
		case FendatroPassportBean.STATUS_FAILED:
			statusStr = "未通过";
			break;
		case FendatroPassportBean.STATUS_VERIFYING:
			statusStr = "审核中";
			break;
		case FendatroPassportBean.STATUS_VERIFIED:
			statusStr = "已验证";
			break;
		default:
			statusStr = "未验证";
			break;
		}
		return statusStr;
	}

}
