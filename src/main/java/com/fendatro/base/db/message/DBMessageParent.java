/*
 * Opens message.db at version 12 and defines its two tables. One is a user table; the other
 * relates my user id to another user's id, with do-not-disturb and shield flags. onCreate runs
 * both CREATE TABLE IF NOT EXISTS statements, and onUpgrade passes each table name to the base
 * upgradeTables. onCreateTable maps a table name to its statement and ignores unknown names.
 */
package com.fendatro.base.db.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;
import com.dalnotra.util.L;

/**
 * 消息数据库
 * 
 */
class DBMessageParent extends FinalDB {
	private final static int DB_VERSION = 12;// 数据库版本
	public final static String DB_NAME = "message.db";// 数据库名
	public final static String TABLE_USER_NAME = "userTable";
	public final static String TABLE_RELATION = "relationTable";

	/**
	 * user_id is NOT NULL but has no unique key, so DB_User keeps one row per id only by checking
	 * for it before each insert.
	 */
	private String sql_user = "CREATE TABLE IF NOT EXISTS [" + TABLE_USER_NAME
			+ "] ([user_id] TEXT NOT NULL, [user_name] TEXT, [user_area] TEXT, [user_avatar] TEXT, [user_avatar_data] BLOB);";
	/**
	 * The flag columns declare no default, so a row inserted from a bean stores whatever values
	 * the bean holds.
	 */
	private String sql_relation = "CREATE TABLE IF NOT EXISTS [" + TABLE_RELATION
			+ "] (\n" + "  [my_user_id] CHAR NOT NULL, \n"// 我的id 
			+ "  [opp_user_id] CHAR NOT NULL, \n"// 对方的id 
			+ "  [is_undisturb] CHAR, \n"// 是否开启免打扰 1开启 0不开启
			+ "  [is_shield] CHAR);\n";// 是否屏蔽 1不开启 0 开启

	public DBMessageParent(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		L.d(sql_user);
		L.d(sql_relation);
		db.execSQL(sql_user);
		db.execSQL(sql_relation);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logs after the base downgrade handling has run.
		super.onDowngrade(db, oldVersion, newVersion);
		L.d("onDowngrade  oldVersion:" + oldVersion
				+ " newVersion:" + newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L.d("onUpgrade  oldVersion:" + oldVersion + " newVersion:"
				+ newVersion);
		upgradeTables(db, TABLE_USER_NAME);
		upgradeTables(db, TABLE_RELATION);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db, String table) {
		L.d("onCreateTable  table:" + table);
		if (TABLE_USER_NAME.equals(table)) {
			db.execSQL(sql_user);
		}else if (TABLE_RELATION.equals(table)) {
			db.execSQL(sql_relation);
		}
	}
}
