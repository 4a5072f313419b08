/*
 * Base for this package's database classes; it opens area.db at version 4 through FinalDB.
 */
package com.fendatro.base.db.area;

import android.content.Context;

import com.dalnotra.db.FinalDB;

abstract class DBAreaParent extends FinalDB {
	private static final int DB_VERSION = 4;
	public static final String DB_NAME = "area.db";

	public DBAreaParent(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

}
