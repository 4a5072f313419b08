/*
 * Keeps distinct user-name strings in a one-table SQLite database owned by an inner
 * SQLiteOpenHelper. The constructor opens a writable database once, and every method reuses that
 * handle until close. insert adds a name only after query finds no row with that exact text,
 * queryAll returns all stored names sorted descending, and deleteAll empties the table.
 */
package com.dalnotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnotra.util.AbStrUtil;

import java.util.LinkedList;

/**
 * 用于缓存输入框的登录用户名
 *
 */
public class UserNameDB {

	UserNameDBHelpler helper;  
    SQLiteDatabase db;  
    /**
     * Column names, shared with the inner helper's CREATE statement and used by every query here.
     */
    private String _id = "_id";  
    private String username = "username";  
	  
    public UserNameDB(Context context) {  
        helper = new UserNameDBHelpler(context);  
        db = helper.getWritableDatabase();  
    }  
	  
    public void insert(String str) {  
        // query returns null for a name not yet stored, and that result decides whether the row is
        // written; the check and the insert are two separate statements.
        if (AbStrUtil.isEmpty(query(str))) {  
            ContentValues values = new ContentValues();  
            values.put(username, str);  
            db.insert(helper.TABLE_USERNAME, null, values);  
        }  
    }  
	  
    public void deleteAll() {  
    	db.delete(helper.TABLE_USERNAME, null, null);  
    }  
	  
    public String query(String str) {  
        // String.valueOf turns a null str into the text "null", so a null argument searches for
        // that literal.
        Cursor cursor = db.rawQuery("select * from "+helper.TABLE_USERNAME+" where " + username + " = ?",
                new String[]{String.valueOf(str)});  
        String host = str;  
        // Returns the argument itself when at least one row matches and null otherwise, closing
        // the cursor on both branches.
        if (cursor.moveToFirst()) {  
        	if(cursor!=null){
        		cursor.close();
        	}
        } else {  
        	if(cursor!=null){
        		cursor.close();
        	}
        	host = null;
        }  
        return host;  
    }  
	  
    //获得所有的记录  
    public LinkedList<String> queryAll() {  
        // Sorted by username descending: stored alice, bob, carol come back as carol, bob, alice.
        Cursor cursor = db.query(helper.TABLE_USERNAME, null, null, null, null, null, username + " desc");  
        LinkedList<String> data = new LinkedList<String>();  
        while (cursor.moveToNext()) {  
            String host = cursor.getString(cursor.getColumnIndex(username));  
            data.add(host);  
        }  
        if(cursor!=null){
    		cursor.close();
    	}
        return data;  
    }  
	  
    public void close() {  
        // The field keeps the closed handle, so no other method may be called on this object
        // afterwards.
        if (db != null) db.close();  
    }  

    
    /** 
     * 创建自己的DB连接，该类继承SQLiteOpenHelper:
     * 
     */  
    class UserNameDBHelpler extends SQLiteOpenHelper {  
	  
        public static final String DB_NAME = "username.db";  
        public static final String TABLE_USERNAME = "table_username";
        
        private static final int DB_VERSION = 1;  
        
        /**
         * Inner, non-static class, so it can read the outer _id and username column names.
         */
        private String sql_username = "create table if not exists "+ TABLE_USERNAME +" ( "  
                + _id + " INTEGER primary key autoincrement, "  
                + username + " varchar(20))";  
	  
        public UserNameDBHelpler(Context context) {  
            super(context, DB_NAME, null, DB_VERSION);  
        }  
	  
        @Override  
        public void onCreate(SQLiteDatabase db) {  
            db.execSQL(sql_username);  
        }  
	  
        @Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
            // Upgrading drops the table with every stored name and recreates it empty.
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_USERNAME);  
            onCreate(db);  
        }  
	  
    } 
}
