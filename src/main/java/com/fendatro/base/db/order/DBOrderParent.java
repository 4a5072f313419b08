package com.fendatro.base.db.order;

import android.content.Context;

import com.dalnotra.db.FinalDB;

//订单数据库的公共父类
abstract class DBOrderParent extends FinalDB {
	public static final String DB_NAME = "order.db";
	private static final int DB_VERSION = 1;

	public DBOrderParent(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

}
