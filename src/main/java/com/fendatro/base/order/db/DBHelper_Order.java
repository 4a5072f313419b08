package com.fendatro.base.order.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;
import com.dalnotra.util.L;

class DBHelper_Order extends FinalDB {

	private static final String DB_NAME = "order.db";
	private static final int DB_VERSION = 2;

	public static final String TABLE_NAME = "orderTabel";

	private String sql_order= "CREATE TABLE IF NOT EXISTS [orderTabel]  ([_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
			" [user_id] TEXT,"+	
			" [order_id] TEXT,"+
			" [od_area] TEXT,"+
			" [od_note] TEXT,"+
			" [rm_id] TEXT,"+
			" [charge_id] TEXT,"+
			" [refund_id] TEXT,"+
			" [is_new] INTEGER DEFAULT 0," +
			" [order_user] TEXT,"+
			" [order_guide] TEXT,"+
			" [order_start] TEXT,"+
			" [order_end] TEXT,"+
			" [order_status] INTEGER,"+
			" [order_ctime] LONG,"+
			" [order_utime] LONG,"+
			" [order_currency] TEXT,"+
			" [order_price] TEXT,"+
			" [od_total] TEXT,"+
			" [order_refund] INTEGER,"+
			" [order_days] TEXT,"+
			" [user_name] TEXT,"+
			" [user_avatar] TEXT,"+
			" [guide_name] TEXT,"+
			" [guide_avatar] TEXT,"+
			" [order_detail_json] TEXT);";
	
	public DBHelper_Order(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		L.i(sql_order);
		
		db.execSQL(sql_order);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionOld, int versionNew) {
		L.i("onUpgrade");
		upgradeTables(db, TABLE_NAME);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db, String table) {
		
		L.i("onCreateTable:"+table);

		if (TABLE_NAME.equals(table)) {
			onCreate(db);
		} 
	}
}
