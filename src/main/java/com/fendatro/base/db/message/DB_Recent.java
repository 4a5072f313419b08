package com.fendatro.base.db.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.database.DB_Base;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.MessageListItemBean;

import java.util.LinkedList;
import java.util.List;

public class DB_Recent extends DB_Base {

	private final String my_id = "my_id";
	private final String user_id = "user_id";
	private final String user_name = "user_name";
	private final String user_avatar = "user_avatar";
	private final String user_area = "user_area";
	private final String latest = "latest";
	private final String time = "time";
	private final String op_flag = "op_flag";

	private final String status = "status";
	private final String newNum = "newNum";
	private final String msg_com = "msg_com";

	public DB_Recent(Context context) {
		super(new DBHelper_Recent(context));
	}

	public boolean hasData(String loginId) {
		boolean hasData = false;
		Cursor cursor = rawQuery("select * from recentTable where " + my_id + "=?",
				new String[] { String.valueOf(loginId) });
		if (cursor != null && cursor.getCount() > 0) {
			hasData = true;
		}
		close(cursor);
		return hasData;
	}

	public boolean hasData(String loginId, String oppUserId) {
		boolean hasData = false;
		if (!AbStrUtil.isEmpty(loginId) && !AbStrUtil.isEmpty(oppUserId)) {
			Cursor cursor = rawQuery(
					"select * from recentTable where " + my_id + "=? and " + user_id + "=?",
					new String[] { loginId, oppUserId });
			hasData = cursor != null && cursor.getCount() > 0;
			close(cursor);
		}
		return hasData;
	}

	/**
	 * 增加数据
	 * 
	 * @param loginId
	 * @param item
	 * @return long 添加数据库后的返回值 -1是失败
	 */
	private long insert(String loginId, MessageListItemBean item) {
		ContentValues values = new ContentValues();
		values.put(my_id, loginId);
		values.put(user_id, item.getUser_id());
		values.put(user_name, item.getUser_name());
		values.put(user_avatar, item.getUser_avatar());
		values.put(user_area, item.getUser_area());
		values.put(latest, item.getLatest());
		values.put(time, item.getTime());
		values.put(op_flag, item.getOp_flag());
		return insert("recentTable", null, values);
	}

	/**
	 * 更新数据 根据我的id、用户id更新
	 * 
	 * @param loginId
	 * @param item
	 */
	private void update(String loginId, MessageListItemBean item) {
		ContentValues values = new ContentValues();
		values.put(my_id, loginId);
		values.put(user_id, item.getUser_id());
		values.put(user_name, item.getUser_name());
		values.put(user_avatar, item.getUser_avatar());
		values.put(user_area, item.getUser_area());
		values.put(latest, item.getLatest());
		values.put(time, item.getTime());
		values.put(op_flag, item.getOp_flag());
		update("recentTable", values, my_id + " = ? and " + user_id + " = ?",
				new String[] { String.valueOf(loginId), String.valueOf(item.getUser_id()) });
	}

	/**
	 * 保存数据 查询库中有，更新，查询库中没有，新增
	 * 
	 * @param loginId
	 * @param item
	 */
	public void save(String loginId, MessageListItemBean item) {
		Cursor cursor = rawQuery(
				"select * from recentTable where " + my_id + "=? and " + user_id + " = ?",
				new String[] { String.valueOf(loginId), String.valueOf(item.getUser_id()) });
		if (cursor.moveToFirst()) {
			update(loginId, item);
		} else {
			insert(loginId, item);
		}
		close(cursor);
	}

	/**
	 * 逐条保存数据列表
	 * 
	 * @param loginId
	 * @param list
	 */
	public void saveList(String loginId, List<MessageListItemBean> list) {
		for (int i = 0; i < list.size(); i++) {
			save(loginId, list.get(i));
		}
	}

	/**
	 * 更新数据，带未读信息数 设置成功后，显示新消息数量
	 * 
	 * @param loginId
	 * @param msgItem
	 * @param newMsgNum
	 */
	public void updateItemWithNewNum(String loginId, MessageListItemBean msgItem, int newMsgNum) {
		MessageListItemBean item = queryMessageListItem(loginId, msgItem.getUser_id());
		if (item == null) {
			insert(loginId, msgItem);
			updateNewMessageNum(loginId, msgItem.getUser_id(), newMsgNum);
		} else {
			// 沿用库中已有的用户名、头像和地区
			msgItem.setUser_name(item.getUser_name());
			msgItem.setUser_avatar(item.getUser_avatar());
			msgItem.setUser_area(item.getUser_area());
			update(loginId, msgItem);
			int oldNum = item.getNewNum();
			updateNewMessageNum(loginId, msgItem.getUser_id(), oldNum + newMsgNum);
		}
	}

	/**
	 * 获取登录用户的消息列表
	 * 
	 * @param loginId
	 * @return 无数据时返回null
	 */
	public LinkedList<MessageListItemBean> getRecentMessageList(String loginId) {
		LinkedList<MessageListItemBean> recentList = new LinkedList<MessageListItemBean>();
		Cursor cur = rawQuery("SELECT * from recentTable where " + my_id + "=? ORDER BY " + time + " DESC",
				new String[] { String.valueOf(loginId) });
		while (cur.moveToNext()) {
			MessageListItemBean item = new MessageListItemBean();
			item.setUser_id((cur.getString(cur.getColumnIndex(user_id))));
			item.setUser_name(cur.getString(cur.getColumnIndex(user_name)));
			item.setUser_avatar(cur.getString(cur.getColumnIndex(user_avatar)));
			item.setUser_area(getString(cur, user_area));
			item.setLatest(cur.getString(cur.getColumnIndex(latest)));
			item.setTime(cur.getLong(cur.getColumnIndex(time)));
			item.setNewNum(cur.getInt(cur.getColumnIndex(newNum)));
			item.setStatus(cur.getInt(cur.getColumnIndex(status)));
			item.setOp_flag(getInt(cur, op_flag));
			recentList.add(item);
		}
		close(cur);
		if (recentList.size() == 0) {
			recentList = null;
		}
		return recentList;
	}

	/**
	 * 根据登录用户和单个其他用户id查询数据
	 * 
	 * @param loginId 登录用户id
	 * @param u_id 其他用户id
	 * @return MessageListItemBean
	 * 
	 */
	public MessageListItemBean queryMessageListItem(String loginId, String u_id) {
		MessageListItemBean item = null;
		Cursor cursor = rawQuery(
				"select * from recentTable where " + my_id + "=? and " + user_id + " = ?",
				new String[] { String.valueOf(loginId), String.valueOf(u_id) });
		if (cursor.moveToFirst()) {
			item = new MessageListItemBean();
			item.setUser_id(cursor.getString(cursor.getColumnIndex(user_id)));
			item.setUser_name(cursor.getString(cursor.getColumnIndex(user_name)));
			item.setUser_avatar(cursor.getString(cursor.getColumnIndex(user_avatar)));
			item.setUser_area(getString(cursor, user_area));
			item.setLatest(cursor.getString(cursor.getColumnIndex(latest)));
			item.setTime(cursor.getLong(cursor.getColumnIndex(time)));
			item.setNewNum(cursor.getInt(cursor.getColumnIndex(newNum)));
			item.setOp_flag(getInt(cursor, op_flag));
		}
		close(cursor);
		return item;
	}

	/**
	 * 操作标志更新
	 * 
	 * @param loginId
	 * @param oppUserId
	 * @param flag
	 */
	public void updateOpFlag(String loginId, String oppUserId, int flag) {
		ContentValues values = new ContentValues();
		values.put(op_flag, String.valueOf(flag));
		update("recentTable", values, my_id + "=? and " + user_id + "=?",
				new String[] { String.valueOf(loginId), String.valueOf(oppUserId) });
	}
	
	/**
	 * 是否最新消息
	 * 
	 * @param login_account
	 * @param account
	 */
	public synchronized boolean isRecentMessageCome(String login_account, String account) {
		int msg_com_flag = 0;
		Cursor cursor = rawQuery("select  " + msg_com + " from recentTable where " + my_id + "=? and " + user_id
				+ "=?", new String[] { String.valueOf(login_account), String.valueOf(account) });
		while (cursor.moveToNext()) {
			// 获取字段
			msg_com_flag = cursor.getInt(cursor.getColumnIndex(msg_com));
		}
		close(cursor);
		return msg_com_flag > 0;
	}

	/**
	 * 设置指定用户是否有最新消息
	 * 
	 * @param login_account
	 * @param account
	 * @param isCom
	 */
	public synchronized void setRecentMessageCome(String login_account, String account, boolean isCom) {
		ContentValues values = new ContentValues();
		values.put(msg_com, String.valueOf(isCom ? 1 : 0));
		update("recentTable", values, my_id + "=? and " + user_id + "=?",
				new String[] { String.valueOf(login_account), String.valueOf(account) });
	}

	/**
	 * 是否未读
	 * 
	 * @param login_account
	 * @param account
	 */
	public synchronized boolean isRecentMessageUnRead(String login_account, String account) {
		int chat_status = 0;
		Cursor cursor = rawQuery("select  " + status + " from recentTable where " + my_id + "=? and " + user_id
				+ "=?", new String[] { String.valueOf(login_account), String.valueOf(account) });
		while (cursor.moveToNext()) {
			// 获取字段
			chat_status = cursor.getInt(cursor.getColumnIndex(status));
		}
		close(cursor);
		return chat_status > 0;
	}

	/**
	 * 获取消息状态
	 * 
	 * @param login_account
	 * @param account
	 * @return
	 */
	public synchronized int getRecentMessageStatus(String login_account, String account) {
		Cursor cursor = rawQuery("select  " + status + " from recentTable where " + my_id + "=? and " + user_id
				+ "=?", new String[] { String.valueOf(login_account), String.valueOf(account) });
		int chat_status = 0;
		while (cursor.moveToNext()) {
			// 获取字段
			chat_status = cursor.getInt(cursor.getColumnIndex(status));
		}
		close(cursor);
		return chat_status;
	}

	/**
	 * 设置消息是否已读
	 * 
	 * @param login_account
	 * @param account
	 * @param chat_status
	 */
	public synchronized void setRecentMessageStatus(String login_account, String account, int chat_status) {
		ContentValues values = new ContentValues();
		values.put(status, String.valueOf(chat_status));
		update("recentTable", values, my_id + "=? and " + user_id + "=?",
				new String[] { String.valueOf(login_account), String.valueOf(account) });
	}

	/**
	 * 查询未读消息数
	 * 
	 * @param login_account
	 * @param account
	 * @return
	 */
	public synchronized int queryNewMessageNum(String login_account, String account) {
		int unReadMsgNum = 0;

		if (AbStrUtil.isEmpty(login_account) || AbStrUtil.isEmpty(account)) {
			return unReadMsgNum;
		}

		Cursor cursor = rawQuery("select  " + newNum + " from recentTable where " + my_id + "=? and " + user_id
				+ "=?", new String[] { login_account, account });
		while (cursor.moveToNext()) {
			// 获取字段
			unReadMsgNum = cursor.getInt(cursor.getColumnIndex(newNum));
		}
		close(cursor);
		return unReadMsgNum;
	}

	/**
	 * 查询所有未读消息数
	 * 
	 * @param login_account
	 * @return
	 */
	public synchronized int queryTotalNewMessageNum(String login_account) {
		int cts = 0;
		if (AbStrUtil.isEmpty(login_account)) {
			return cts;
		}
		Cursor cursor = rawQuery("select sum(" + newNum + ")sumn from recentTable where " + my_id + "=?",
				new String[] { login_account });
		while (cursor.moveToNext()) {
			// 获取字段
			cts = cursor.getInt(cursor.getColumnIndex("sumn"));
		}
		close(cursor);
		return cts;
	}

	/**
	 * 更新指定用户未读消息数
	 * 
	 * @param login_account
	 * @param account
	 * @param unReadMsgNum
	 */
	public void updateNewMessageNum(String login_account, String account, int unReadMsgNum) {
		ContentValues values = new ContentValues();
		values.put(newNum, String.valueOf(unReadMsgNum));
		update("recentTable", values, my_id + "=? and " + user_id + "=?",
				new String[] { String.valueOf(login_account), String.valueOf(account) });
	}

	/**
	 * 设置未读消息数为0，即设置已读
	 * 
	 * @param login_account
	 * @param account
	 */
	public void clearNewMessageNum(String login_account, String account) {
		ContentValues values = new ContentValues();
		values.put(newNum, "0");
		update("recentTable", values, my_id + "=? and " + user_id + "=?",
				new String[] { String.valueOf(login_account), String.valueOf(account) });
	}

	public void deleteAll() {
		String selection = null;
		String[] selectionArgs = null;
		delete("recentTable", selection, selectionArgs);
	}

	public void delete(String loginId, String uid) {
		String selection = my_id + "=? and " + user_id + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(loginId), uid };
		delete("recentTable", selection, selectionArgs);
	}
}
