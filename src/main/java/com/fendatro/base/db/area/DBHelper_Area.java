/*
 * SQLite helper for the area database. It creates the single area table on first open. On a
 * version change it drops the table and creates it again, so the table stays empty until area data
 * is saved again.
 */
package com.fendatro.base.db.area;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;
import com.dalnotra.global.AbAppData;

class DBHelper_Area extends FinalDB
{
	public static final String DB_NAME = "area.db";
	/**
	 * onUpgrade below gets this value as newVersion; changing it leads to the drop and rebuild of
	 * the table on databases created under another version.
	 */
	private static final int DB_VERSION = 4;
	public static final String TABLE_NAME = "areaTabel";
	
	/**
	 * Every column apart from the autoincrement _id has TEXT affinity, so numbers such as tp_run
	 * or select_time are stored as text. The trailing numbers give each column's position.
	 */
	private String sql_area = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "]  (" + "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "// 0
			+ "[area_id] TEXT, "// 1
			+ "[area_fid] TEXT, "// 2
			+ "[area_name] TEXT, "// 3
			+ "[area_index] TEXT, "// 4
			+ "[area_pin] TEXT, "// 5
			+ "[area_en] TEXT, "// 6
			+ "[area_level] TEXT, "// 7
			+ "[area_timezone] TEXT, "// 8
			+ "[area_currency] TEXT, "// 9
			+ "[tp_run] TEXT, "// 10
			+ "[tp_car] TEXT, "// 11
			+ "[pp_run] TEXT, "// 12
			+ "[pp_car] TEXT, "// 13
			+ "[area_note] TEXT, "// 14
			+ "[select_time] TEXT, "// 15
			+ "[area_show] TEXT);"// 16 是否显示在列表当中，1显示在列表中，0不显示在列表中
			;


	/**
	 * 构造函数
	 */
	public DBHelper_Area(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		if (AbAppData.DEBUG){
			System.out.println(sql_area);
		}
		db.execSQL(sql_area);
	}

	/**
	 * 版本更新时会调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Existing rows are thrown away, not migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
	
	@Override
	protected void onCreateTable(SQLiteDatabase db, String table)
	{
		
	}
}
