/*
 * Adds no behaviour of its own: it opens message.db exactly as DBMessageParent does, for DB_User.
 */
package com.fendatro.base.db.message;

import android.content.Context;

/**
 * 联系人/群 数据库
 * 
 */
class DBHelper_User extends DBMessageParent {

	public DBHelper_User(Context context) {
		super(context);
	}
}
