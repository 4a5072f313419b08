package com.fendatro.base.db.order;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.global.AbAppData;

/**
 * 订单数据库帮助类
 * 
 */
class DBHelper_Order extends DBOrderParent {

	public static final String TABLE_NAME = "orderTabel";

	public DBHelper_Order(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (AbAppData.DEBUG) {
			System.out.println(sql_order);
		}
		db.execSQL(sql_order);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onUpgrade");
		upgradeTables(db, TABLE_NAME);
	}

	/**
	 * 需要建表时回调，只处理订单表
	 */
	@Override
	protected void onCreateTable(SQLiteDatabase db, String tableName) {
		System.out.println("onCreateTable:" + tableName);

		if (TABLE_NAME.equals(tableName)) {
			this.onCreate(db);
		}

	}

	private String sql_order = "CREATE TABLE IF NOT EXISTS ["
			+ TABLE_NAME
			+ "]  ([_id] INTEGER PRIMARY KEY AUTOINCREMENT, [user_id] TEXT, [order_id] TEXT, [order_user] TEXT, [order_guide] TEXT, [order_start] TEXT, [order_end] TEXT, [order_status] INTEGER, [order_ctime] LONG, [order_utime] LONG, [order_currency] TEXT, [order_price] TEXT, [od_total] TEXT, [order_refund] INTEGER, [order_days] TEXT, [user_name] TEXT, [user_avatar] TEXT, [guide_name] TEXT, [guide_avatar] TEXT, [order_detail_json] TEXT);";
}
