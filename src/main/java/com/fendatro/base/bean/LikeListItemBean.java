/*
 * Carries one like: who gave it (id, name, avatar) and the guide who received it. All four values
 * are strings passed through unchanged.
 */
package com.fendatro.base.bean;

/**
 * <p>
 * Description: 点赞列表的单项：谁给哪位导游点了赞
 * </p>
 */
public class LikeListItemBean extends BaseObjectBean {

	private static final long serialVersionUID = 4274519874914599680L;

	/** 点赞用户id */
	private String user_id;
	/** 被点赞导游id */
	private String guide_id;
	/** 点赞用户名称 */
	private String user_name;
	/** 点赞用户头像 */
	private String user_avatar;

	/**
	 * No link is kept between user_id and guide_id beyond this item; each item stands for one
	 * like.
	 */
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
}
