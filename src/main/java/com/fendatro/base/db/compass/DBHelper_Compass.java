/*
 * Opens the database file compass.db at schema version 1 through the FinalDB base class. Its
 * create, per-table create and upgrade callbacks run no SQL, so it only hands the file name and
 * version to DB_Compass.
 */
package com.fendatro.base.db.compass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;

/**
 * Description:指南针数据库
 */
public class DBHelper_Compass extends FinalDB {
	public final static String DATABASE_NAME = "compass.db";
	public final static String TABLE_NAME = "compass";
	public final static int DATABASE_VERSION = 1;

	public DBHelper_Compass(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	protected void onCreateTable(SQLiteDatabase db, String TAG) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
