/*
 * Holds one relation row: the two user ids and two int flags, both 0 by default. isUndisturb
 * treats any nonzero is_undisturb as on, while isShield returns true only when is_shield is 0, the
 * same reading as Table_UserRelation.isShield.
 */
package com.fendatro.base.db.message;

import com.dalnotra.bean.FinalBean;

/**
 * 我对别人的关系
 *
 */
public class UserRelationBean extends FinalBean {
	private String my_user_id;//我的id
	private String opp_user_id;//对方id
	private int is_undisturb = 0;// 是否开启免打扰 1开启 0不开启
	private int is_shield = 0;// 是否屏蔽他的信息 1不开启 0 开启
	
	public UserRelationBean() {
	}
	
	/**
	 * Leaves is_undisturb at 0; only the shield flag is set here.
	 */
	public UserRelationBean(String my_user_id, String opp_user_id, int is_shield) {
		this.my_user_id = my_user_id;
		this.opp_user_id = opp_user_id;
		this.is_shield = is_shield;
	}

	public String getMy_user_id() {
		return my_user_id;
	}

	public void setMy_user_id(String my_user_id) {
		this.my_user_id = my_user_id;
	}

	public boolean isShield() {
		return is_shield == 0;
	}

	public int getIs_shield() {
		return is_shield;
	}

	public void setIs_shield(int is_shield) {
		this.is_shield = is_shield;
	}

	public String getOpp_user_id() {
		return opp_user_id;
	}

	public void setOpp_user_id(String opp_user_id) {
		this.opp_user_id = opp_user_id;
	}

	public int getIs_undisturb() {
		return is_undisturb;
	}

	public boolean isUndisturb() {
		return is_undisturb != 0;
	}

	public void setIs_undisturb(int is_undisturb) {
		this.is_undisturb = is_undisturb;
	}

}
