/*
 * Stores contacts in message.db's userTable: id, display name, area, avatar path and avatar image
 * bytes. save and saveList upsert by user_id, insertList bulk-inserts without that check, and
 * getUser, getUserList and hasUser read rows back into User objects. Avatar bytes are written and
 * read separately through insertAvatarData and getAvatarData. newContentValues leaves that column
 * out, so an update from save keeps any stored image.
 */
package com.fendatro.base.db.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.bean.FinalBean;
import com.dalnotra.database.DB_Base;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:用户列表数据库操作
 */
public class DB_User extends DB_Base {
	private final String user_id = "user_id";
	private final String user_name = "user_name";
	private final String user_area = "user_area";
	private final String user_avatar = "user_avatar";
	private final String user_avatar_data = "user_avatar_data";

	public DB_User(Context context) {
		super(new DBHelper_User(context));
	}

	/**
	 * 插入数据库
	 */
	private long insert(User bean) {
		long id = insert(DBHelper_User.TABLE_USER_NAME, null,
				newContentValues(bean));
		return id;
	}

	/**
	 * 更新用户信息
	 */
	private void update(User bean) {
		// Matches on user_id only, so every row with that id gets the same name, area and avatar
		// path.
		update(DBHelper_User.TABLE_USER_NAME, newContentValues(bean), user_id
				+ " = ?", new String[] { String.valueOf(bean.getUserId()) });
	}

	/**
	 * Only updates an existing row: if no row has this id yet, nothing is stored, so save the user
	 * first. It is synchronized with getAvatarData on this instance.
	 */
	public synchronized void insertAvatarData(String userId, byte[] data) {
		if (AbStrUtil.isEmpty(userId)) {
			return;
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put(user_avatar_data, data);
		update(DBHelper_User.TABLE_USER_NAME, contentValues,
				"user_id=?", new String[] { userId });
	}

	public synchronized byte[] getAvatarData(String id) {
		if (AbStrUtil.isEmpty(id)) {
			return null;
		}
		byte[] data = null;
		// Only the avatar column is selected. The method returns null for an empty id or when no
		// row matches.
		Cursor cursor = rawQuery("select "
				+ user_avatar_data
				+ " from " + DBHelper_User.TABLE_USER_NAME
				+ " where  " + user_id + " =?", new String[] { id });
		if (cursor.moveToFirst()) {
			data = getBlob(cursor, user_avatar_data);
		}
		close(cursor);
		return data;
	}

	/**
	 * 保存对象,id相同时，就覆盖记录
	 */
	public void save(User bean) {
		Cursor cursor = rawQuery("select * from "
				+ DBHelper_User.TABLE_USER_NAME + " where  " + user_id + " =?",
				new String[] { String.valueOf(bean.getUserId()) });
		if (cursor.moveToFirst()) {// 若存在,则更新
			update(bean);
		} else {
			insert(bean);
		}
		close(cursor);
	}

	/**
	 * 保存列表,id相同时，就覆盖记录
	 */
	public void saveList(List<User> list) {
		// Each element runs its own select followed by an update or insert, so n users cost n
		// lookups.
		for (int i = 0; i < list.size(); i++) {
			User user = list.get(i);
			save(user);
		}
	}

	/**
	 * 新增,直接批量插入列表
	 */
	public void insertList(List<User> list) {
		// Skips the existence check that save performs, and the table declares no unique key on
		// user_id.
		insertList(list, DBHelper_User.TABLE_USER_NAME);
	}

	/**
	 * 查询该人是否存在
	 */
	public boolean hasUser(String id) {
		Cursor cursor = rawQuery("select * from "
				+ DBHelper_User.TABLE_USER_NAME + " where " + user_id + " = ?",
				new String[] { String.valueOf(id) });
		boolean has = false;
		// Loops over every match although one is enough; the result is true once any row exists.
		while (cursor.moveToNext()) {
			has = true;
		}
		close(cursor);
		return has;
	}

	/**
	 * 根据id查询用户
	 */
	public User getUser(String id) {
		Cursor cursor = rawQuery("select * from "
				+ DBHelper_User.TABLE_USER_NAME + " where "
				+ user_id + " = ?", new String[] { String.valueOf(id) });
		User bean = null;
		// With several rows for the id, the last one read wins; the result is null when none
		// match.
		while (cursor.moveToNext()) {
			// Constructor arguments run id, name, avatar path, area, which differs from the
			// table's column order.
			bean = new User(getString(cursor, user_id), getString(cursor,
					user_name), getString(cursor, user_avatar), getString(
					cursor, user_area));
		}
		close(cursor);
		return bean;
	}

	/**
	 * 返回用户列表
	 */
	public List<User> getUserList() {
		Cursor cursor = rawQuery("select * from "
				+ DBHelper_User.TABLE_USER_NAME,
				null);
		List<User> list = new ArrayList<User>();
		while (cursor.moveToNext()) {
			User bean = new User(getString(cursor, user_id), getString(cursor,
					user_name), getString(cursor, user_avatar), getString(
					cursor, user_area));
			list.add(bean);
		}
		close(cursor);
		return list;
	}

	/**
	 * 删除所有用户
	 */
	public void deleteAll() {
		// A null where clause deletes every row of userTable and leaves relationTable untouched.
		delete(DBHelper_User.TABLE_USER_NAME, null, null);
	}

	public void delete(String id) {
		delete(DBHelper_User.TABLE_USER_NAME, user_id + " = ?",
				new String[] { id });
	}

	@Override
	protected ContentValues newContentValues(FinalBean object) {
		User user = (User) object;
		ContentValues newValues = new ContentValues();
		newValues.put(user_id, user.getUserId());
		newValues.put(user_name, user.getShowName());
		newValues.put(user_avatar, user.getAvatarPath());
		newValues.put(user_area, user.getUserArea());
		return newValues;
	}
}
