package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;
import com.google.gson.Gson;

/**
 * <p>
 * Description: 用户资料
 * </p>
 * The user_* names are the server's keys, as FendatroBaseParams sends them. password, phoneHeader and
 * phoneNum are only carried locally through the registration screens. toString and fromString
 * write and read the JSON kept in the preference cache.
 */
public class UserInfoBean extends BaseBean<UserInfoBean> {

	/**
	 * Java serialization checks this value; changing it makes copies serialized under the old
	 * value unreadable.
	 */
	private static final long serialVersionUID = 2769672040275085269L;

	/** 用户id */
	private String user_id;
	/** 用户名称 */
	private String user_name;
	/** 用户头像 */
	private String user_avatar;
	/** 性别: "1" 男, "2" 女 */
	private String user_gender;
	/** 手机号（含区号） */
	private String user_phone;
	/** 邮箱 */
	private String user_email;
	/** 地区id */
	private String user_area;
	/** 个人签名 */
	private String user_note;
	/** 认证照片 */
	private String user_certify;
	/** 备用电话 */
	private String user_bkphone;
	/** QQ */
	private String user_qq;
	/** 微信 */
	private String user_wechat;
	/** 注册时输入的密码（本地） */
	private String password;
	/** 手机区号，如 +86（本地） */
	private String phoneHeader;
	/** 不含区号的手机号（本地） */
	private String phoneNum;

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

	public String getUser_gender() {
		return user_gender;
	}

	/**
	 * Takes the server's text codes "1" or "2"; nothing here checks the value.
	 */
	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getUser_phone() {
		return user_phone;
	}

	/**
	 * Holds the number with its area code, while phoneHeader and phoneNum hold the two parts;
	 * nothing here keeps them in step.
	 */
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getUser_area() {
		return user_area;
	}

	public void setUser_area(String user_area) {
		this.user_area = user_area;
	}

	public String getUser_note() {
		return user_note;
	}

	public void setUser_note(String user_note) {
		this.user_note = user_note;
	}

	public String getUser_certify() {
		return user_certify;
	}

	public void setUser_certify(String user_certify) {
		this.user_certify = user_certify;
	}

	public String getUser_bkphone() {
		return user_bkphone;
	}

	public void setUser_bkphone(String user_bkphone) {
		this.user_bkphone = user_bkphone;
	}

	public String getUser_qq() {
		return user_qq;
	}

	public void setUser_qq(String user_qq) {
		this.user_qq = user_qq;
	}

	public String getUser_wechat() {
		return user_wechat;
	}

	public void setUser_wechat(String user_wechat) {
		this.user_wechat = user_wechat;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneHeader() {
		return phoneHeader;
	}

	public void setPhoneHeader(String phoneHeader) {
		this.phoneHeader = phoneHeader;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * Gson serializes this bean to JSON, the format fromString reads back.
	 */
	@Override
	public String toString() {
		// Every non-transient field goes into the JSON, password and the phone parts included, so
		// the cached copy holds them whenever they are set. Gson leaves null fields out by
		// default, and fromString reads them back as null.
		return new Gson().toJson(this);
	}

	/**
	 * Returns null for an empty or null string.
	 */
	public static UserInfoBean fromString(String userInfoBean) {
		// Malformed JSON makes Gson throw JsonSyntaxException rather than return null, so a caller
		// reading an old or damaged cache has to catch it.
		return AbStrUtil.isEmpty(userInfoBean) ? null : new Gson().fromJson(userInfoBean, UserInfoBean.class);
	}
}
