package com.fendatro.base.db.notice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.db.FinalDB;
import com.dalnotra.util.L;

/**
 * Stores system notices in one SQLite table. Every column except _id is TEXT, so numbers written
 * through ContentValues are stored as text.
 */
public class DBHelper_Notice extends FinalDB {

    private final static String DB_NAME = "fendatro_notice.db";
    /**
     * Raising this runs onUpgrade, which drops the table, so every stored notice is lost.
     */
    private final static int DB_VERSION = 1;
    public final static String TABLE_NAME = "noticeTable";
    /**
     * IF NOT EXISTS lets onCreate and onCreateTable both run this statement without failing when
     * the table is already there.
     */
    private String sql_notice = "CREATE TABLE IF NOT EXISTS  [" + TABLE_NAME + "] ( " + "[_id] INTEGER PRIMARY KEY AUTOINCREMENT" + ", [code] TEXT" + ", [uuid] TEXT" + ", [type] TEXT" + ", [chat_to] TEXT" + ", [message] TEXT" + ", [od_id] TEXT" + ", [od_status] TEXT" + ", [rm_id] TEXT" + ", [rm_content] TEXT" + ", [content] TEXT" + ", [time] TEXT" + ", [noti_status] TEXT" + ");";


    public DBHelper_Notice(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.d(sql_notice);
        execSQL(db, sql_notice);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.d("onUpgrade  oldVersion:" + oldVersion + " newVersion:" + newVersion);
        // The table is dropped before it is recreated because the CREATE statement is skipped when
        // the table already exists, and the old layout would stay.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreateTable(db, TABLE_NAME);
    }

    @Override
    protected void onCreateTable(SQLiteDatabase db, String table) {
        L.d("onCreateTable  table:" + table);
        execSQL(db, sql_notice);
    }

}
