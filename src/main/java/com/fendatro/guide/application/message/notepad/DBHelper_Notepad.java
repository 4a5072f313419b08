/*
 * Creates the single notepad table in its own database file. When onUpgrade runs, it drops and
 * recreates the table, which discards every stored note, including ones not yet uploaded.
 */
package com.fendatro.guide.application.message.notepad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;
import com.dalnotra.util.L;

public class DBHelper_Notepad extends FinalDB {
	private static final String DB_NAME = "fendatro_notepad.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_NAME = "notpadTable";

	/**
	 * Column names must match the keys DB_Notepad reads and writes. Every value column is TEXT, so
	 * SQLite stores numbers put into them as text; this is why the upload query compares dm_status
	 * with the string '1'.
	 */
	private String sql_notice = "CREATE TABLE IF NOT EXISTS  [" + TABLE_NAME
			+ "] ( [_id] INTEGER PRIMARY KEY AUTOINCREMENT, [guide_id] TEXT, [user_id] TEXT, [area_id] TEXT, [dm_id] TEXT, [od_id] TEXT, [dm_start] TEXT, [dm_end] TEXT, [dm_pc] TEXT, [dm_cc] TEXT, [dm_pick] TEXT, [dm_car] TEXT, [dm_airport] TEXT, [dm_flight] TEXT, [dm_hotel] TEXT, [dm_detail] TEXT, [dm_note] TEXT, [dm_utime] TEXT, [dm_status] TEXT);";

	public DBHelper_Notepad(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		execSQL(db, sql_notice);
	}

	/**
	 * 数据库升级方法，这里仅仅只是删除表然后新建表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L.d("onUpgrade  oldVersion:" + oldVersion
				+ " newVersion:" + newVersion);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		// Recreating right after the drop leaves an empty table with the same schema, so later
		// queries still find it.
		onCreateTable(db, TABLE_NAME);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db, String tableName) {
		L.d("onCreateTable  table:" + tableName);
		execSQL(db, sql_notice);
	}
}
