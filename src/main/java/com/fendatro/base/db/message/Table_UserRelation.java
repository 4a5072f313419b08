/*
 * Keeps per-pair settings in message.db's relationTable between the current user (my_user_id) and
 * another user (opp_user_id): a do-not-disturb flag and a shield flag, stored as ints. Each public
 * method first returns early on an empty id, then looks up the row for the pair. Setters update
 * that row if it exists or insert a new one built from a UserRelationBean, and readers fall back
 * to a default when no row exists. isUndisturb is true when is_undisturb is nonzero, while
 * isShield is true when is_shield is 0, matching UserRelationBean.
 */
package com.fendatro.base.db.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.bean.FinalBean;
import com.dalnotra.database.DB_Base;
import com.dalnotra.util.AbStrUtil;

/**
 * 我对别人的关系设置
 */
public class Table_UserRelation extends DB_Base {
	private static final String my_user_id = "my_user_id";//我的id 
	private static final String opp_user_id = "opp_user_id";//对方的id 
	private static final String is_undisturb = "is_undisturb";//是否开启免打扰 1开启 0不开启
	private static final String is_shield = "is_shield";//是否屏蔽 1不开启 0 开启

	public Table_UserRelation(Context context) {
		// Opens DBMessageParent directly; the DBHelper_User.TABLE_RELATION used below is the same
		// constant, inherited from it.
		super(new DBMessageParent(context));
	}

	/**
	 * 插入数据库
	 */
	private long insert(UserRelationBean bean) {
		long id = insert(DBHelper_User.TABLE_RELATION, null,
				newContentValues(bean));
		return id;
	}

	/**
	 * 更新关系
	 */
	private void update(UserRelationBean bean) {
		// An empty my_user_id turns the update into a silent no-op; save has already returned
		// early in that case.
		if (!AbStrUtil.isEmpty(bean.getMy_user_id())) {
			update(DBHelper_User.TABLE_RELATION, newContentValues(bean),
					my_user_id + " = ? and " + opp_user_id + " = ?",
					new String[] { bean.getMy_user_id(), String.valueOf(bean.getOpp_user_id()) });
		}
	}

	/**
	 * 保存
	 */
	public void save(UserRelationBean bean) {
		if (AbStrUtil.isEmpty(bean.getMy_user_id()) || AbStrUtil.isEmpty(bean.getOpp_user_id())) {
			return;
		}
		Cursor cursor = rawQuery("select * from "
				+ DBHelper_User.TABLE_RELATION + " where  " + my_user_id
				+ " = ? and " + opp_user_id
				+ " = ?", new String[] { bean.getMy_user_id(), bean.getOpp_user_id() });
		if (cursor.moveToFirst()) {// 若存在,则更新
			// The update rewrites both flags from the bean, so a bean left at the default 0 clears
			// a flag set earlier through updateUndisturb or updateShield.
			update(bean);
		} else {
			insert(bean);
		}
		close(cursor);
	}

	/**
	 * 获取是否开启免打扰
	 * 
	 * @param myUserId
	 * @param oppUserId
	 * @return
	 */
	public boolean isUndisturb(String myUserId, String oppUserId) {
		boolean is = false;
		if (AbStrUtil.isEmpty(myUserId) || AbStrUtil.isEmpty(oppUserId)) {
			return is;
		}
		Cursor cursor = rawQuery("select * from "
				+ DBHelper_User.TABLE_RELATION + " where  " + my_user_id
				+ " = ? and " + opp_user_id
				+ " = ?", new String[] { myUserId, oppUserId });
		// A missing row leaves 0, so an unknown pair reads as not undisturbed; any nonzero value,
		// not only 1, counts as on.
		int isUnDistrub = 0;
		if (cursor.moveToFirst()) {// 若存在
			isUnDistrub = getInt(cursor, is_undisturb);
		}
		close(cursor);
		if (isUnDistrub != 0) {
			return true;
		}
		return is;
	}

	/**
	 * 更新是否免打扰
	 * 
	 * @param myUserId
	 * @param oppUserId
	 * @param isUndisturb
	 */
	public void updateUndisturb(String myUserId, String oppUserId,
			int isUndisturb) {
		if (AbStrUtil.isEmpty(myUserId) || AbStrUtil.isEmpty(oppUserId)) {
			return;
		}
		Cursor cursor = rawQuery("select * from "
				+ DBHelper_User.TABLE_RELATION + " where  " + my_user_id
				+ " = ? and " + opp_user_id
				+ " = ?", new String[] { myUserId, oppUserId });
		if (cursor.moveToFirst()) {// 若存在,则更新
			// The cursor is closed before the raw update. The flag value is concatenated into the
			// SQL as an int, while the two ids are bound as arguments.
			close(cursor);
			getDatabase().execSQL(
					"update " + DBHelper_User.TABLE_RELATION + " set "
							+ is_undisturb + " = " + isUndisturb + " where  "
							+ my_user_id + " = ? and " + opp_user_id
							+ " = ?", new String[] { myUserId, oppUserId });
		} else {
			// The new row takes is_shield 0 from the bean default, which isShield reads as
			// shielded. For example, updateUndisturb("a","b",1) on an empty table stores
			// is_undisturb 1 and is_shield 0, and isShield("a","b") then returns true.
			UserRelationBean bean = new UserRelationBean();
			bean.setMy_user_id(myUserId);
			bean.setOpp_user_id(oppUserId);
			bean.setIs_undisturb(isUndisturb);
			insert(bean);
		}
	}

	/**
	 * 更新是否屏蔽
	 * 
	 * @param myUserId
	 * @param oppUserId
	 * @param isShield
	 */
	public void updateShield(String myUserId, String oppUserId, int isShield) {
		if (AbStrUtil.isEmpty(myUserId) || AbStrUtil.isEmpty(oppUserId)) {
			return;
		}
		Cursor cursor = rawQuery("select * from "
				+ DBHelper_User.TABLE_RELATION + " where  " + my_user_id
				+ " = ? and " + opp_user_id
				+ " = ?", new String[] { myUserId, oppUserId });
		if (cursor.moveToFirst()) {// 若存在,则更新
			close(cursor);
			getDatabase().execSQL(
					"update " + DBHelper_User.TABLE_RELATION + " set "
							+ is_shield + " = " + isShield + " where  "
							+ my_user_id + " = ? and " + opp_user_id
							+ " = ?", new String[] { myUserId, oppUserId });
		} else {
			// Likewise is_undisturb defaults to 0, so a fresh row from updateShield reads as not
			// undisturbed.
			UserRelationBean bean = new UserRelationBean();
			bean.setMy_user_id(myUserId);
			bean.setOpp_user_id(oppUserId);
			bean.setIs_shield(isShield);
			insert(bean);
		}
	}

	/**
	 * 查询屏蔽状态，is_shield 为 0 时返回 true
	 * 
	 * @param myUserId
	 * @param oppUserId
	 * @return
	 */
	public boolean isShield(String myUserId, String oppUserId) {
		// Defaults to true, so empty ids and a missing row both report shielded. For example, no
		// row gives 0 and returns true, while a stored 1 returns false.
		boolean is = true;
		if (AbStrUtil.isEmpty(myUserId) || AbStrUtil.isEmpty(oppUserId)) {
			return is;
		}
		Cursor cursor = rawQuery("select * from "
				+ DBHelper_User.TABLE_RELATION + " where  " + my_user_id
				+ " = ? and " + opp_user_id
				+ " = ?", new String[] { myUserId, oppUserId });
		int isUnDistrub = 0;
		if (cursor.moveToFirst()) {// 若存在
			isUnDistrub = getInt(cursor, is_shield);
		}
		close(cursor);
		if (isUnDistrub != 0) {
			is = false;
		}
		return is;
	}

	@Override
	protected ContentValues newContentValues(FinalBean object) {
		ContentValues newValues = new ContentValues();
		// The cast expects a UserRelationBean, and any other FinalBean throws ClassCastException.
		UserRelationBean bean = (UserRelationBean) object;
		newValues.put(my_user_id, bean.getMy_user_id());
		newValues.put(opp_user_id, bean.getOpp_user_id());
		newValues.put(is_undisturb, bean.getIs_undisturb());
		newValues.put(is_shield, bean.getIs_shield());
		return newValues;
	}
}
