/*
 * Stores download records in the FILEDOWN table of the "downfile.db" SQLite database and converts
 * rows to DownFile objects and back. getInstance hands out one shared instance. Lookups go by
 * download URL or by name, and writes go through save, update and delete. save builds its column
 * values with newContentValues. Update and delete match on the download URL, so every row with
 * that URL changes together. Failures are printed and turned into a null, 0 or -1 result instead
 * of being thrown.
 */
package com.dalnotra.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.bean.FinalBean;
import com.dalnotra.database.DB_Base;
import com.dalnotra.db.FinalDB;

public class DownFileDao extends DB_Base {

	/**
	 * Set on the first getInstance call. Later calls reuse it whatever context they pass.
	 */
	public static DownFileDao mDownFileDao = null;

	/**
	 * 创建对象
	 * 
	 * @param context
	 */
	public DownFileDao(Context context) {
		// Version 1 database. _ID autoincrements, so new rows get their id from SQLite.
		super(new FinalDB(context, "downfile.db", null, 1) {

			@Override
			protected void onCreateTable(SQLiteDatabase db, String tablename) {

			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS FILEDOWN"
						+ " (_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "ICON TEXT," + "NAME TEXT,"
						+ "DESCRIPTION TEXT, "
						+ "PAKAGENAME TEXT ,"
						+ "DOWNURL TEXT," + "DOWNPATH TEXT,"
						+ "STATE INTEGER," + "DOWNLENGTH INTEGER,"
						+ "TOTALLENGTH INTEGER," + "DOWNSUFFIX TEXT" + ")");
			}
		});
	}

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static DownFileDao getInstance(Context context) {
		// Only the first call builds the object, so the context passed then is the one kept.
		if (mDownFileDao == null) {
			mDownFileDao = new DownFileDao(context);
		}
		return mDownFileDao;
	}

	/**
	 * 根据Downurl获取下载对象.
	 * 
	 * @param downUrl
	 * @return 返回对象
	 */
	public DownFile getDownFileByPath(String downUrl) {
		Cursor cursor = null;
		try {
			// The URL goes in as a bound argument, so quotes or other characters in it need no
			// escaping.
			String whereClause = "DOWNURL = ?";
			String[] whereArgs = { downUrl };
			cursor = query("FILEDOWN", null, whereClause, whereArgs, null,
					null, null);
			DownFile mDownFile = null;
			// Only the first matching row is read. With no match the result is null, the same as
			// on an exception.
			if (cursor.moveToFirst()) {
				mDownFile = new DownFile();
				mDownFile.set_ID(getInt(cursor, "_ID"));
				mDownFile.setName(getString(cursor, "NAME"));
				mDownFile.setDescription(getString(cursor, "DESCRIPTION"));
				mDownFile.setPakageName(getString(cursor, "PAKAGENAME"));
				mDownFile.setDownUrl(getString(cursor, "DOWNURL"));
				mDownFile.setDownPath(getString(cursor, "DOWNPATH"));
				mDownFile.setState(getInt(cursor, "STATE"));
				mDownFile.setDownLength(getInt(cursor, "DOWNLENGTH"));
				mDownFile.setTotalLength(getInt(cursor, "TOTALLENGTH"));
				mDownFile.setSuffix(getString(cursor, "DOWNSUFFIX"));
			}
			return mDownFile;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both the success and the exception path, so the cursor is closed before
			// either return.
			close(cursor);

		}
		return null;
	}

	public DownFile getDownFileByName(String saveName) {
		Cursor cursor = null;
		try {
			// Same row mapping as getDownFileByPath, but matched on the NAME column.
			String whereClause = "NAME = ?";
			String[] whereArgs = { saveName };
			cursor = query("FILEDOWN", null, whereClause, whereArgs, null,
					null, null);
			DownFile mDownFile = null;
			if (cursor.moveToFirst()) {
				mDownFile = new DownFile();
				mDownFile.set_ID(getInt(cursor, "_ID"));
				mDownFile.setName(getString(cursor, "NAME"));
				mDownFile.setDescription(getString(cursor, "DESCRIPTION"));
				mDownFile.setPakageName(getString(cursor, "PAKAGENAME"));
				mDownFile.setDownUrl(getString(cursor, "DOWNURL"));
				mDownFile.setDownPath(getString(cursor, "DOWNPATH"));
				mDownFile.setState(getInt(cursor, "STATE"));
				mDownFile.setDownLength(getInt(cursor, "DOWNLENGTH"));
				mDownFile.setTotalLength(getInt(cursor, "TOTALLENGTH"));
				mDownFile.setSuffix(getString(cursor, "DOWNSUFFIX"));
			}
			return mDownFile;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);

		}
		return null;
	}

	/**
	 * 保存下载对象.
	 * 
	 * @param mDownFile
	 * @return 返回插入的行号，出现异常返回0
	 */
	public synchronized long save(DownFile mDownFile) {
		long count = 0;
		try {
			// The values carry no _ID, so SQLite assigns one. On an exception count stays 0.
			count = insert("FILEDOWN", null, newContentValues(mDownFile));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 更新下载对象.
	 * 
	 * @param mDownFile
	 * @return 更新成功返回更新的个数，出现异常返回-1
	 */
	public synchronized long update(DownFile mDownFile) {
		long count = -1;
		try {
			// Every row with this URL is updated. The result is the number of rows changed, which
			// is 0 when none match.
			String whereClause = "DOWNURL = ? ";
			String[] whereArgs = { mDownFile.getDownUrl() };
			// Only the progress columns are written. Name, path, suffix and the other columns keep
			// their stored values.
			ContentValues cv = new ContentValues();
			cv.put("STATE", mDownFile.getState());
			cv.put("DOWNLENGTH", mDownFile.getDownLength());
			cv.put("TOTALLENGTH", mDownFile.getTotalLength());
			count = update("FILEDOWN", cv, whereClause, whereArgs);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 删除下载对象.
	 * 
	 * @param downUrl
	 * @return 删除成功返回删除的个数，出现异常返回-1
	 */
	public synchronized long delete(String downUrl) {
		long count = -1;
		try {
			String whereClause = "DOWNURL = ? ";
			String[] whereArgs = { downUrl };
			// Removes every row with this URL and returns how many were removed, 0 when none
			// match.
			count = delete("FILEDOWN", whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 根据基础类生成对应ContentValues类，提供给业务方法使用
	 */
	@Override
	protected ContentValues newContentValues(FinalBean obj) {
		// Throws ClassCastException if given a bean that is not a DownFile.
		DownFile mDownFile = (DownFile) obj;
		ContentValues cv = new ContentValues();
		cv.put("NAME", mDownFile.getName());
		cv.put("DESCRIPTION", mDownFile.getDescription());
		cv.put("PAKAGENAME", mDownFile.getPakageName());
		cv.put("DOWNURL", mDownFile.getDownUrl());
		cv.put("DOWNPATH", mDownFile.getDownPath());
		cv.put("STATE", mDownFile.getState());
		cv.put("DOWNLENGTH", mDownFile.getDownLength());
		cv.put("TOTALLENGTH", mDownFile.getTotalLength());
		cv.put("DOWNSUFFIX", mDownFile.getSuffix());
		return cv;
	}

}
