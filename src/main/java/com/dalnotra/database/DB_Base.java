/*
 * Wraps a FinalDB helper so subclasses run SQLite statements and queries through one accessor,
 * getDatabase, which falls back to a readable handle when the writable one cannot be opened.
 * Constructing an instance at once calls the helper's onCreate on that database, so table creation
 * runs before any other method. insertList replaces a table's whole contents inside one
 * transaction, turning each bean into ContentValues through the subclass's newContentValues and
 * executing one bound INSERT per bean. The Cursor getters read the current row by column name, and
 * close(Cursor) closes a cursor only when it is still open.
 */
package com.dalnotra.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import com.dalnotra.bean.FinalBean;
import com.dalnotra.db.FinalDB;

import java.util.ArrayList;
import java.util.List;

public abstract class DB_Base {

	// 数据库助手类
	protected FinalDB dbHelper;

	/**
	 * createTabel is overridable and runs here, before any subclass constructor body, so an
	 * override must not rely on subclass fields being set.
	 */
	public DB_Base(FinalDB dbHelper) {
		this.dbHelper = dbHelper;
		createTabel();
	}

	//getWritableDatabase()发生异常时,改用getReadableDatabase()
	protected synchronized SQLiteDatabase getDatabase(){
		SQLiteDatabase db;
		// Any Throwable from the writable open is printed and replaced by getReadableDatabase; an
		// exception from that second call reaches the caller.
		try {
			db = dbHelper.getWritableDatabase();
		}  catch (Throwable e) {
			e.printStackTrace();
			db = dbHelper.getReadableDatabase();
		}
		return db;
	}
	
	protected void createTabel() {
		// Runs on every DB_Base construction, so the helper's onCreate statements must tolerate a
		// table that already exists.
		dbHelper.onCreate(getDatabase());
	}

	public void onUpgrade(int oldVersion, int newVersion) {
		dbHelper.onUpgrade(getDatabase(), oldVersion, newVersion);
	}

	protected void execSQL(String sql) {
		getDatabase().execSQL(sql);
	}
	
	protected void execSQL(String sql, Object[] bindArgs) {
		getDatabase().execSQL(sql,bindArgs);
	}

	protected long insert(String table, String nullColumnHack,
			ContentValues values) {
		return getDatabase().insert(table, nullColumnHack, values);
	}
	
	/**
	 * Deletes every row of table and inserts one row per bean in a single transaction, so a
	 * failure part way leaves the table with its old rows.
	 */
	protected void insertList(List<? extends FinalBean> list,String table){
		SQLiteDatabase db=getDatabase();
		db.beginTransaction();
		try{
			// A null whereClause removes all rows; this runs inside the transaction, so it is
			// rolled back too if an insert fails.
			delete(table, null, null);
			//把每个对象转换成ContentValues
			List<ContentValues> cvList = new ArrayList<>();
			for (FinalBean bean : list) {
				cvList.add(newContentValues(bean));
			}
			for (ContentValues cv : cvList) {
				// 这里单词中间的空格一定要有,不然运行时执行sql语句就会报错
				StringBuilder sql = new StringBuilder();
				sql.append("INSERT");
				sql.append(" INTO ");
				sql.append(table);
				sql.append('(');
				
				Object[] bindArgs = null;
				// A null or empty ContentValues counts as size 0 and takes the no-column branch
				// below.
				int size = (cv != null && cv.size() > 0) ? cv.size() : 0;
				if (size > 0) {
					bindArgs = new Object[size];
					int i = 0;
					// Column names and bind values come from the same key iteration, so the i-th
					// placeholder binds the i-th column; e.g. keys name and age give INSERT INTO
					// t(name,age) VALUES (?,?) with bindArgs [name value, age value].
					for (String colName : cv.keySet()) {
						sql.append((i > 0) ? "," : "");
						sql.append(colName);
						bindArgs[i++] = cv.get(colName);
					}
					sql.append(')');
					sql.append(" VALUES (");
					for (i = 0; i < size; i++) {
						sql.append((i > 0) ? ",?" : "?");
					}
				} else {
					sql.append(") VALUES (NULL");
				}
				sql.append(')');
				db.execSQL(sql.toString(), bindArgs);
			}
			// Only reaching this line lets endTransaction commit; any exception skips it, so
			// endTransaction rolls back the delete and inserts.
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
			// The caller sees an unchecked RuntimeException, thrown after the finally block has
			// ended the transaction.
			throw new RuntimeException(e);
		}finally{
			// Ended in a finally block, so the transaction is closed on every path.
			db.endTransaction();
		}
	}
	
	protected int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return getDatabase().update(table, values, whereClause, whereArgs);
	}

	protected int delete(String table, String whereClause, String[] whereArgs) {
		return getDatabase().delete(table, whereClause, whereArgs);
	}

	protected Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return getDatabase().query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}
	
	protected Cursor rawQuery(String sql,String[] selectionArgs){
		return getDatabase().rawQuery(sql, selectionArgs);
	}


	@TargetApi(16)
	protected Cursor rawQuery(String sql,String[] selectionArgs,CancellationSignal cancellationSignal){
		return getDatabase().rawQuery(sql, selectionArgs,cancellationSignal);
	}

	/**
	 * 返回给定列的数据类型
	 */
	@TargetApi(11)
	protected int getType(Cursor c,String key){
		// Each getter looks the column up by name on every call and reads the row the cursor is
		// on, so the cursor must already be moved to a row.
		return c.getType(c.getColumnIndex(key));
	}

	/**
	 * 返回光标所在位置的字符串值
	 */
	protected String getString(Cursor c,String key){
		return c.getString(c.getColumnIndex(key));
	}
	/**
	 * 返回光标所在位置的Double值
	 */
	protected double getDoubel(Cursor c,String key){
		return c.getDouble(c.getColumnIndex(key));
	}
	/**
	 * 返回光标所在位置的long值
	 */
	protected long getLong(Cursor c,String key){
		return c.getLong(c.getColumnIndex(key));
	}
	/**
	 * 返回光标所在位置的Float值
	 */
	protected float getFloat(Cursor c,String key){
		return c.getFloat(c.getColumnIndex(key));
	}
	/**
	 * 返回光标所在位置的short值
	 */
	protected short getShort(Cursor c,String key){
		return c.getShort(c.getColumnIndex(key));
	}
	/**
	 * 返回光标所在位置的byte数组
	 */
	protected byte[] getBlob(Cursor c,String key){
		return c.getBlob(c.getColumnIndex(key));
	}
	/**
	 * 返回光标所在位置的int值
	 */
	protected int getInt(Cursor c,String key){
		return c.getInt(c.getColumnIndex(key));
	}

	/**
	 * Maps one bean to the column values insertList writes; its keys become the INSERT column
	 * list.
	 */
	protected abstract ContentValues newContentValues(FinalBean bean);

	public void close(){
		// Closes the shared helper; a later getDatabase call has the helper open the database
		// again.
		dbHelper.close();
	}
	
	protected void close(Cursor cursor){
		// Null and already-closed cursors are ignored, so this can be called unconditionally in a
		// finally block.
		if(cursor!=null&&!cursor.isClosed()){
			cursor.close();
		}
	}
}
