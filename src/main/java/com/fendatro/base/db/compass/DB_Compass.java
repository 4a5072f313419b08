/*
 * Reads and writes compass content rows in the compass table of compass.db, each keyed by a
 * compass_id plus a compass_index position. getCompassList returns one id's rows as beans sorted
 * by index. save upserts one bean after checking for that id-and-index pair, and delete removes
 * every row of an id. Every write goes through newContentValues, which maps the bean's four fields
 * onto the four column names held in this class.
 */
package com.fendatro.base.db.compass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.bean.FinalBean;
import com.dalnotra.database.DB_Base;
import com.fendatro.base.compass.CompassContentItemBean;

import java.util.ArrayList;
import java.util.List;

public class DB_Compass extends DB_Base {
	/**
	 * These column names are used both by the queries and by newContentValues, so renaming one
	 * changes reads and writes together.
	 */
	private String compass_id = "compass_id";
	private String compass_index = "compass_index";
	private String compass_type = "compass_type";
	private String compass_content = "compass_content";

	public DB_Compass(Context context) {
		super(new DBHelper_Compass(context));
	}

	/**
	 * 获取指定 compass_id 的条目，按 compass_index 升序
	 */
	public List<CompassContentItemBean> getCompassList(int id) {
		List<CompassContentItemBean> list = new ArrayList<CompassContentItemBean>();
		// An id with no rows yields an empty list, never null.
		Cursor cursor = rawQuery("SELECT * from " + DBHelper_Compass.TABLE_NAME
				+ " where " + compass_id + "='" + id + "'" + " order by "
				+ compass_index + " asc", null);
		while (cursor.moveToNext()) {
			CompassContentItemBean bean = new CompassContentItemBean();
			bean.setCompass_id(getInt(cursor, compass_id));
			bean.setCompass_index(getInt(cursor, compass_index));
			bean.setCompass_type(getInt(cursor, compass_type));
			bean.setCompass_content(getString(cursor, compass_content));
			list.add(bean);
		}
		// The cursor is closed only after every row has been copied into a bean.
		close(cursor);
		return list;
	}

	/**
	 * 插入数据库
	 */
	private long insert(CompassContentItemBean bean) {
		// Returns the row id from the base insert call, but save ignores it.
		long id = insert(DBHelper_Compass.TABLE_NAME, null,
				newContentValues(bean));
		return id;
	}

	/**
	 * 更新一个具体的指南针条目
	 */
	private void update(CompassContentItemBean bean) {
		// The where clause matches on compass_id and compass_index, so only that one row is overwritten
		// with the new type and content.
		update(DBHelper_Compass.TABLE_NAME, newContentValues(bean), compass_id
				+ " = '" + bean.getCompass_id() + "' and " + compass_index
				+ " = '" + bean.getCompass_index() + "'", null);
	}

	/**
	 * 保存对象
	 */
	public void save(CompassContentItemBean bean) {
		// Upsert by compass_id and compass_index: an existing row is updated, otherwise a new row is inserted.
		Cursor c = rawQuery("select * from " + DBHelper_Compass.TABLE_NAME
				+ " where " + compass_id + " = '" + bean.getCompass_id() + "' and "
				+ compass_index + " = '" + bean.getCompass_index() + "'",
				null);
		if (c.moveToFirst()) {// 若存在,则更新
			update(bean);
		} else {
			insert(bean);
		}
		close(c);
	}

	/**
	 * 删除条目
	 */
	public void delete(int id) {
		// Unlike update and save, this matches on compass_id alone, so all indexes of that id are
		// removed at once.
		delete(DBHelper_Compass.TABLE_NAME, compass_id + "=?",
				new String[] { String.valueOf(id) });
	}

	@Override
	protected ContentValues newContentValues(FinalBean object) {
		// The cast expects a CompassContentItemBean, and any other FinalBean throws
		// ClassCastException.
		CompassContentItemBean bean = (CompassContentItemBean) object;
		ContentValues newValues = new ContentValues();
		newValues.put(compass_id, bean.getCompass_id());
		newValues.put(compass_index, bean.getCompass_index());
		newValues.put(compass_type, bean.getCompass_type());
		newValues.put(compass_content, bean.getCompass_content());
		return newValues;
	}
}
