/*
 * Database helper that DB_ChatMsg wraps; all of its settings come from DBMessageParent.
 */
package com.fendatro.base.db.message;

import android.content.Context;

class DBHelper_ChatMsg extends DBMessageParent {

    public DBHelper_ChatMsg(Context context) {
        super(context);
    }
}
