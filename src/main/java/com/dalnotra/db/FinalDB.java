/*
 * Base SQLiteOpenHelper whose subclasses build tables one at a time in onCreateTable. The default
 * onUpgrade reruns onCreate. upgradeTables moves an existing table aside, recreates it from the
 * current schema and copies back the columns the two versions share, all inside one transaction.
 */
package com.dalnotra.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库助手基类。子类在onCreateTable里建指定的表，升级时可用upgradeTables保留旧数据重建表。
 */
public abstract class FinalDB extends SQLiteOpenHelper {

	public FinalDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 建立名为table的表（upgradeTables重建表时调用）
	 */
	protected abstract void onCreateTable(SQLiteDatabase db, String table);

	/**
	 * 默认的升级：再执行一次onCreate，建出新版本中新增的表（建表语句需带IF NOT EXISTS）
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * 执行一条SQL
	 */
	protected void execSQL(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}

	/**
	 * 按当前建表语句重建表并保留数据：旧表改名为临时表，onCreateTable建新表，
	 * 新旧表共有的列复制回新表，最后删除临时表。表不存在时直接建表。整个过程在一个事务中。
	 */
	protected void upgradeTables(SQLiteDatabase db, String table) {
		if (!tableExists(db, table)) {
			onCreateTable(db, table);
			return;
		}
		// The timestamp suffix makes a clash with an existing table name unlikely.
		String temp = table + "_temp_" + System.currentTimeMillis();
		db.beginTransaction();
		try {
			db.execSQL("ALTER TABLE [" + table + "] RENAME TO [" + temp + "]");
			onCreateTable(db, table);
			List<String> oldColumns = getColumnNames(db, temp);
			List<String> newColumns = getColumnNames(db, table);
			StringBuilder cols = new StringBuilder();
			// Only columns present in both tables are copied, in the new table's order. For
			// example, old (id,name,age) and new (id,name,email) give INSERT INTO [t]
			// ([id],[name]) SELECT [id],[name] FROM the temp table, so age is lost and email gets
			// its default.
			for (String col : newColumns) {
				if (oldColumns.contains(col)) {
					if (cols.length() > 0) {
						cols.append(',');
					}
					cols.append('[').append(col).append(']');
				}
			}
			// With no shared columns, the new table starts empty.
			if (cols.length() > 0) {
				db.execSQL("INSERT INTO [" + table + "] (" + cols + ") SELECT " + cols
						+ " FROM [" + temp + "]");
			}
			db.execSQL("DROP TABLE IF EXISTS [" + temp + "]");
			// An exception before this line skips it, so endTransaction rolls back and the old
			// table keeps its name and data.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private boolean tableExists(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { table });
		try {
			// True when at least one table row matched the name.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private List<String> getColumnNames(SQLiteDatabase db, String table) {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info([" + table + "])", null);
		try {
			int index = c.getColumnIndex("name");
			while (c.moveToNext()) {
				names.add(c.getString(index));
			}
		} finally {
			c.close();
		}
		return names;
	}
}
