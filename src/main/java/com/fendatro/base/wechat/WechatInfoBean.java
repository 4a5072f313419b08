package com.fendatro.base.wechat;

import com.fendatro.base.bean.BaseObjectBean;

/**
 * 微信用户信息（sns/userinfo 的返回）
 * sex is WeChat's number read as text ("1" 男, "2" 女), passed on as user_gender.
 */
public class WechatInfoBean extends BaseObjectBean {

	/**
	 * The fixed serialVersionUID keeps serialized instances readable across compatible field
	 * changes. The field names are the keys of the sns/userinfo response.
	 */
	private static final long serialVersionUID = 2821191856547417741L;

	/** 微信openid */
	private String openid;
	/** 昵称 */
	private String nickname;
	/** 性别 */
	private String sex;
	/** 头像地址 */
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
