/*
 * Represents a chat contact for the IM library through IYWContact, mapping its id, display name
 * and avatar path onto this bean's fields; an avatar's raw bytes can be attached separately.
 */
package com.fendatro.base.bean;

import com.alibaba.mobileim.contact.IYWContact;
import com.dalnotra.bean.FinalBean;
import com.fendatro.base.FendatroBaseApp;

/**
 * 用户信息
 */
public class User extends FinalBean implements IYWContact {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String user_name;
	private String user_area;
	private String user_avatar;
	private byte[] user_avatar_data;

	public User() {
	}

	/**
	 * Parameter order is id, name, avatar, area, which differs from the field order.
	 */
	public User(String userId, String userName, String userAvatar, String userArea) {
		user_id = userId;
		user_name = userName;
		user_avatar = userAvatar;
		user_area = userArea;
	}

	@Override
	public String getUserId() {
		return user_id;
	}

	@Override
	public String getAppKey() {
		// Reads the app instance on every call and returns one of two keys depending on whether it
		// is the guide app.
		return FendatroBaseApp.getInstance().isGuideApp() ? "YOUR_GUIDE_APP_KEY" : "YOUR_USER_APP_KEY";
	}

	@Override
	public String getAvatarPath() {
		return user_avatar;
	}

	@Override
	public String getShowName() {
		return user_name;
	}

	public String getUserArea() {
		return user_area;
	}

	public byte[] getUserAvatarData() {
		return user_avatar_data;
	}

	public void setUserAvatarData(byte[] user_avatar_data) {
		this.user_avatar_data = user_avatar_data;
	}

}
