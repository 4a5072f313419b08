/*
 * Adds nothing to DBMessageParent beyond a public constructor taking the Context.
 */
package com.fendatro.base.db.message;

import android.content.Context;

class DBHelper_Recent extends DBMessageParent {

    public DBHelper_Recent(Context context) {
        super(context);
    }

}
