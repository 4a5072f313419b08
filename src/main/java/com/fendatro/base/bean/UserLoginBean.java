/*
 * Plain holder for a token, an IM password, a user id and a numeric validity, with a text form
 * built on BaseBean's.
 */
package com.fendatro.base.bean;

/**
 * 用户登陆信息
 */
public class UserLoginBean extends BaseBean<UserLoginBean> {

	private static final long serialVersionUID = 7919675837354741543L;
	private String token;
	private String im_pwd;
	private String user_id;
	private long validity;

	public String getIm_pwd() {
		return im_pwd;
	}

	public void setIm_pwd(String im_pwd) {
		this.im_pwd = im_pwd;
	}

	public String getToken() {
		return token;
	}

	public String getUser_id() {
		return user_id;
	}

	public long getValidity() {
		return validity;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setValidity(long validity) {
		this.validity = validity;
	}

	@Override
	public String toString() {
		// Prefixes BaseBean's own text and lists token, user id and validity; im_pwd is left out
		// of this text.
		return super.toString() + " " + "UserLoginBean [token=" + token + ", user_id=" + user_id + ", validity=" + validity + "]";
	}

}
