/*
 * Wraps the notepad table with insert, update, upsert and query methods keyed on the pair guide_id
 * and user_id. newContentValues turns a bean into a row, and each query method rebuilds the bean
 * column by column, so adding a field means changing both sides and the schema. save is the way to
 * write a whole note: it checks whether a row for the pair exists and then updates or inserts. The
 * upload path reads notes whose dm_status is not 1 and marks them 1 afterwards, through save or
 * updateNotepadStatus.
 */
package com.fendatro.guide.application.message.notepad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.bean.FinalBean;
import com.dalnotra.database.DB_Base;
import com.dalnotra.util.AbStrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 记事本数据库
 *
 */
public class DB_Notepad extends DB_Base {
	/**
	 * These fields hold column names, not values, and each must match a column in
	 * DBHelper_Notepad's CREATE TABLE.
	 */
	private final String guide_id = "guide_id";
	private final String user_id = "user_id";
	private final String area_id = "area_id";
	private final String dm_id = "dm_id";
	private final String od_id = "od_id";
	private final String dm_start = "dm_start";
	private final String dm_end = "dm_end";
	private final String dm_pc = "dm_pc";
	private final String dm_cc = "dm_cc";
	private final String dm_pick = "dm_pick";
	private final String dm_car = "dm_car";
	private final String dm_airport = "dm_airport";
	private final String dm_flight = "dm_flight";
	private final String dm_hotel = "dm_hotel";
	private final String dm_detail = "dm_detail";
	private final String dm_note = "dm_note";
	private final String dm_utime = "dm_utime";
	private final String dm_status = "dm_status";

	public DB_Notepad(Context c) {
		super(new DBHelper_Notepad(c));
	}
	
	/**
	 * 记事本的插入数据库
	 * @param item
	 * @return
	 */
	public long insert(ChatNoteBean item) {
		// Returns -1 for a null item without touching the database; otherwise it returns whatever
		// the base insert returns.
		return item == null ? -1 : insert(DBHelper_Notepad.TABLE_NAME, null,
				newContentValues(item));
	}
	
	/**
	 * Overwrites every column of all rows matching the item's guide_id and user_id. If no row
	 * matches, nothing is written, which is why save checks first.
	 */
	public void update(ChatNoteBean item){
		if (item == null) {
			return;
		}
		ContentValues values = newContentValues(item);
		update(DBHelper_Notepad.TABLE_NAME, values, guide_id + "=? and " + user_id + "=?", new String[]{item.getGuide_id(), item.getUser_id()});
	}

	/**
	 * 记事本的修改数据库
	 * @param item
	 */
	public void save(ChatNoteBean item){
		if (item == null) {
			return;
		}
		// The schema has no unique constraint on guide_id and user_id, so this lookup is what
		// holds a pair to one row when writes go through save.
		String sql = "select * from " + DBHelper_Notepad.TABLE_NAME + " where "+guide_id+"=? and "+user_id+"=?";
		Cursor cursor = rawQuery(sql, new String[] { item.getGuide_id(),item.getUser_id() });
		if (cursor.moveToFirst()) {
			update(item);
		} else {
			insert(item);
		}
		close(cursor);
	}

	/**
	 * 找到对应顾客id的这个记事本
	 * @param guideId
	 * @param userId
	 * @return
	 */
	public ChatNoteBean getChatNoteBean(String guideId, String userId){
		// Returns null when either id is empty, and also when no row matches.
		if (AbStrUtil.isEmpty(guideId) || AbStrUtil.isEmpty(userId)) {
			return null;
		}
		ChatNoteBean item = null;
		Cursor cursor = rawQuery("SELECT * from " + DBHelper_Notepad.TABLE_NAME + " where "+guide_id+"=? and "+user_id+"=?", new String[] { guideId, userId });
		// Only the first matching row is read; any other rows for the same pair are ignored.
		if (cursor.moveToNext()) {
			item = new ChatNoteBean();
			item.setGuide_id(getString(cursor, guide_id));
			item.setDm_id(getString(cursor, dm_id));
			item.setUser_id(getString(cursor, user_id));
			item.setDm_start(getLong(cursor, dm_start));
			item.setDm_end(getLong(cursor, dm_end));
			item.setDm_pc(getInt(cursor, dm_pc));
			item.setDm_cc(getInt(cursor, dm_cc));
			item.setDm_airport(getString(cursor, dm_airport));
			item.setDm_flight(getString(cursor, dm_flight));
			item.setDm_hotel(getString(cursor, dm_hotel));
			item.setDm_detail(getString(cursor, dm_detail));
			item.setDm_status(getInt(cursor, dm_status));
			item.setArea_id(getString(cursor, area_id));
			item.setDm_note(getString(cursor, dm_note));
			item.setDm_pick(getInt(cursor, dm_pick));
			item.setDm_car(getInt(cursor, dm_car));
			item.setDm_utime(getLong(cursor, dm_utime));
			item.setOd_id(getString(cursor, od_id));
		}
		close(cursor);
		return item;
	}

	public List<ChatNoteBean> getChatNoteList(String guideId){
		// Returns null for an empty guideId, but an empty list when the guide simply has no notes.
		if (AbStrUtil.isEmpty(guideId)) {
			return null;
		}
		List<ChatNoteBean> items = new ArrayList<ChatNoteBean>();
		Cursor cursor = rawQuery("SELECT * from " + DBHelper_Notepad.TABLE_NAME + " where "+guide_id+"=?", new String[] { guideId });
		while (cursor.moveToNext()) {
			ChatNoteBean item = new ChatNoteBean();
			item.setGuide_id(getString(cursor, guide_id));
			item.setDm_id(getString(cursor, dm_id));
			item.setUser_id(getString(cursor, user_id));
			item.setDm_start(getLong(cursor, dm_start));
			item.setDm_end(getLong(cursor, dm_end));
			item.setDm_pc(getInt(cursor, dm_pc));
			item.setDm_cc(getInt(cursor, dm_cc));
			item.setDm_airport(getString(cursor, dm_airport));
			item.setDm_flight(getString(cursor, dm_flight));
			item.setDm_hotel(getString(cursor, dm_hotel));
			item.setDm_detail(getString(cursor, dm_detail));
			item.setDm_status(getInt(cursor, dm_status));
			item.setArea_id(getString(cursor, area_id));
			item.setDm_note(getString(cursor, dm_note));
			item.setDm_pick(getInt(cursor, dm_pick));
			item.setDm_car(getInt(cursor, dm_car));
			item.setDm_utime(getLong(cursor, dm_utime));
			item.setOd_id(getString(cursor, od_id));
			items.add(item);
		}
		close(cursor);
		return items;
	}

	/**
	 * 需要上传的记事本，sql语句select
	 * @param guideUserId
	 * @return
     */
	public synchronized List<ChatNoteBean> getChatNoteListNeedUpload(
			String guideUserId) {
		if (AbStrUtil.isEmpty(guideUserId)) {
			return null;
		}
		List<ChatNoteBean> items = new ArrayList<ChatNoteBean>();
		// Because dm_status is stored as text, the comparison is against '1'. Rows with status 0
		// and rows with status 2 both qualify, limited to the given guide.
		Cursor cursor = rawQuery("SELECT * from " + DBHelper_Notepad.TABLE_NAME
				+ " where " + guide_id + "=? and " + dm_status + "!='1'", new String[] { guideUserId });
		while (cursor.moveToNext()) {
			ChatNoteBean item = new ChatNoteBean();
			item.setGuide_id(getString(cursor, guide_id));
			item.setDm_id(getString(cursor, dm_id));
			item.setUser_id(getString(cursor, user_id));
			item.setDm_start(getLong(cursor, dm_start));
			item.setDm_end(getLong(cursor, dm_end));
			item.setDm_pc(getInt(cursor, dm_pc));
			item.setDm_cc(getInt(cursor, dm_cc));
			item.setDm_airport(getString(cursor, dm_airport));
			item.setDm_flight(getString(cursor, dm_flight));
			item.setDm_hotel(getString(cursor, dm_hotel));
			item.setDm_detail(getString(cursor, dm_detail));
			item.setDm_status(getInt(cursor, dm_status));
			item.setArea_id(getString(cursor, area_id));
			item.setDm_note(getString(cursor, dm_note));
			item.setDm_pick(getInt(cursor, dm_pick));
			item.setDm_car(getInt(cursor, dm_car));
			item.setDm_utime(getLong(cursor, dm_utime));
			item.setOd_id(getString(cursor, od_id));
			items.add(item);
		}
		close(cursor);
		return items;
	}

	/**
	 * The parameters shadow the column-name fields, so the where clause uses this.guide_id and
	 * this.user_id for the names and the parameters for the values. Only dm_status is changed.
	 */
	public synchronized void updateNotepadStatus(String guide_id, String user_id, int status){
		if (AbStrUtil.isEmpty(guide_id) || AbStrUtil.isEmpty(user_id)) {
			return;
		}
		ContentValues values = new ContentValues();
		// The status is written as a String to match the TEXT column the upload query compares
		// against.
		values.put(dm_status, String.valueOf(status));
		update(DBHelper_Notepad.TABLE_NAME, values, this.guide_id + "=? and " + this.user_id + "=?", new String[]{guide_id, user_id});
	}

	@Override
	protected ContentValues newContentValues(FinalBean obj) {
		// obj must be a ChatNoteBean; the cast throws ClassCastException for any other FinalBean.
		ChatNoteBean item = (ChatNoteBean) obj;
		ContentValues values = new ContentValues();
		values.put(guide_id, item.getGuide_id());
		values.put(user_id, item.getUser_id());
		values.put(area_id, item.getArea_id());
		values.put(dm_id, item.getDm_id());
		values.put(od_id, item.getOd_id());
		// Longs and ints go into TEXT columns here, and getLong and getInt in the query methods
		// convert them back.
		values.put(dm_start, item.getDm_start());
		values.put(dm_end, item.getDm_end());
		values.put(dm_pc, item.getDm_pc());
		values.put(dm_cc, item.getDm_cc());
		values.put(dm_pick, item.getDm_pick());
		values.put(dm_car, item.getDm_car());
		values.put(dm_airport, item.getDm_airport());
		values.put(dm_flight, item.getDm_flight());
		values.put(dm_hotel, item.getDm_hotel());
		values.put(dm_detail, item.getDm_detail());
		values.put(dm_note, item.getDm_note());
		values.put(dm_utime, item.getDm_utime());
		values.put(dm_status, item.getDm_status());
		
		return values;
	}
}
