package com.fendatro.base.db.notice;

import static com.fendatro.base.db.notice.DBHelper_Notice.TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.bean.FinalBean;
import com.dalnotra.database.DB_Base;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.message.bean.SystemNoticeStructBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知消息数据库操作
 */
public class DB_Notice extends DB_Base {

    private final String code = "code";
    private final String uuid = "uuid";
    private final String type = "type";
    private final String chat_to = "chat_to";
    private final String message = "message";
    private final String od_id = "od_id";
    private final String od_status = "od_status";
    private final String rm_id = "rm_id";
    private final String rm_content = "rm_content";
    private final String content = "content";
    private final String time = "time";
    private final String noti_status = "noti_status";

    public DB_Notice(Context context) {
        super(new DBHelper_Notice(context));
    }

    /**
     * Reports whether the user has at least one notice. An empty login id gives false without a
     * query.
     */
    public boolean hasData(String loginId) {
        boolean hasData = false;
        if (AbStrUtil.isEmpty(loginId))
            return hasData;
        Cursor cursor = rawQuery("select * from " + TABLE_NAME + " where " + chat_to + "=?", new String[] { loginId });
        if (cursor != null && cursor.getCount() > 0)
            hasData = true;
        close(cursor);
        return hasData;
    }

    /**
     * 获取系统消息的状态, 根据消息的id
     * 
     * @param loginId
     * @param noticeId
     * @return
     */
    public int getSystemNoticeStatus(String loginId, String noticeId) {
        // Returns 0 when no row matches. A null argument is searched as the text "null" rather
        // than skipped.
        Cursor cursor = rawQuery("select " + noti_status + " from " + TABLE_NAME + " where " + chat_to + "=? and uuid=?", new String[] { String.valueOf(loginId), String.valueOf(noticeId) });
        int result = 0;
        if (cursor.moveToFirst()) {
            result = getInt(cursor, noti_status);
        }
        close(cursor);
        return result;
    }

    /**
     * 插入消息
     * 
     * @param noticeItem
     * @return
     */
    public long insert(SystemNoticeItem noticeItem) {
        // Returns -1 for a null item without touching the database.
        if (noticeItem == null)
            return -1;
        return insert(TABLE_NAME, null, newContentValues(noticeItem));
    }

    /**
     * 更新消息
     * 
     * @param noticeItem
     */
    public void update(SystemNoticeItem noticeItem) {
        if (noticeItem == null)
            return;
        // Rows are matched only by uuid. A null uuid becomes the text "null" through
        // String.valueOf.
        update(TABLE_NAME, newContentValues(noticeItem), uuid + " = ?", new String[] { String.valueOf(noticeItem.getUuid()) });
    }

    public void save(SystemNoticeItem noticeItem) {
        if (noticeItem == null)
            return;
        // The existence check matches uuid across all users, not only chat_to, and it matches the
        // key that update uses.
        Cursor cursor = rawQuery("select * from " + TABLE_NAME + " where " + uuid + "=?", new String[] { String.valueOf(noticeItem.getUuid()) });
        if (cursor.moveToFirst()) {
            update(noticeItem);
        } else {
            insert(noticeItem);
        }
        close(cursor);
    }

    public boolean isExist(SystemNoticeItem noticeItem) {
        boolean result = false;
        // The item must not be null, because its uuid is read before any check.
        Cursor cursor = rawQuery("select * from " + TABLE_NAME + " where " + uuid + "=?", new String[] { String.valueOf(noticeItem.getUuid()) });
        if (cursor.moveToFirst()) {
            result = true;
        }
        close(cursor);
        return result;
    }

    /**
     * 保存list
     * 
     * @param data
     */
    public void saveList(List<SystemNoticeItem> data) {
        // Each item goes through save one by one, so an existing uuid is updated and a new one is
        // inserted. A null list is not checked.
        for (int i = 0; i < data.size(); i++) {
            save(data.get(i));
        }
    }

    /**
     * Returns all notices of the user, newest first by the time column. An empty login id gives an
     * empty list.
     */
    public List<SystemNoticeItem> getSystemNoticeListAll(String loginId) {
        List<SystemNoticeItem> list = new ArrayList<SystemNoticeItem>();
        if (AbStrUtil.isEmpty(loginId))
            return list;
        Cursor c = rawQuery("SELECT * from " + TABLE_NAME + " where " + chat_to + "=? ORDER BY " + time + " DESC", new String[] { loginId });
        while (c.moveToNext()) {
            SystemNoticeItem item = new SystemNoticeItem();
            item.setCode(getInt(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));
            SystemNoticeStructBean structBean = new SystemNoticeStructBean();
            structBean.setOd_id(getString(c, od_id));
            structBean.setOd_status(getInt(c, od_status));
            structBean.setRm_id(getString(c, rm_id));
            structBean.setRm_content(getString(c, rm_content));
            structBean.setContent(getString(c, content));
            item.setStruct(structBean);
            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));
            list.add(item);
        }
        close(c);
        return list;
    }

    /**
     * 获取未读数量
     * 
     * @param loginId
     * @return
     */
    public int getSystemNoticeListUnReadNum(String loginId) {
        int num = 0;
        if (AbStrUtil.isEmpty(loginId))
            return num;
        // noti_status '2' is treated as read. Any other value, including NULL from a missing
        // status, would not match != and is therefore not counted.
        Cursor c = rawQuery("SELECT * from " + TABLE_NAME + " where " + chat_to + "=? and " + noti_status + " !='2' ORDER BY " + time + " DESC", new String[] { loginId });
        // The count is the cursor's row count. An empty result leaves num at 0.
        if (c != null && c.moveToFirst()) {
            num = c.getCount();
        }
        close(c);
        return num;
    }

    /**
     * 获取未读list
     * 
     * @param loginId
     * @return
     */
    public List<SystemNoticeItem> getSystemNoticeListUnRead(String loginId) {
        // Returns the same rows as the unread count: everything whose status is not '2'.
        List<SystemNoticeItem> list = new ArrayList<SystemNoticeItem>();
        if (AbStrUtil.isEmpty(loginId))
            return list;
        Cursor c = rawQuery("SELECT * from " + TABLE_NAME + " where " + chat_to + "=? and " + noti_status + " !='2' ORDER BY " + time + " DESC", new String[] { loginId });
        while (c.moveToNext()) {
            SystemNoticeItem item = new SystemNoticeItem();
            item.setCode(getInt(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));
            SystemNoticeStructBean structBean = new SystemNoticeStructBean();
            structBean.setOd_id(getString(c, od_id));
            structBean.setOd_status(getInt(c, od_status));
            structBean.setRm_id(getString(c, rm_id));
            structBean.setRm_content(getString(c, rm_content));
            structBean.setContent(getString(c, content));
            item.setStruct(structBean);
            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));
            list.add(item);
        }
        close(c);
        return list;
    }

    /**
     * 按类型获取未读数量
     * 
     * @param loginId
     * @param noticeType
     * @return
     */
    public synchronized int getSystemNoticeUnReadNumByType(String loginId, int noticeType) {
        int num = 0;
        if (AbStrUtil.isEmpty(loginId))
            return num;
        // The bare 2 here and '2' elsewhere compare the same way: SQLite applies the TEXT column's
        // affinity to the literal.
        Cursor c = rawQuery("SELECT * from " + TABLE_NAME + " where " + chat_to + "=? and " + type + "=? and " + noti_status + " !=2 ORDER BY " + time + " DESC", new String[] { loginId, String.valueOf(noticeType) });
        if (c != null && c.moveToFirst()) {
            num = c.getCount();
        }
        close(c);
        return num;
    }

    /**
     * 按类型获取未读list
     * 
     * @param loginId
     * @param noticeType
     * @return
     */
    public List<SystemNoticeItem> getSystemNoticeUnReadListByType(String loginId, int noticeType) {
        List<SystemNoticeItem> list = new ArrayList<SystemNoticeItem>();
        if (AbStrUtil.isEmpty(loginId))
            return list;
        Cursor c = rawQuery("SELECT * from " + TABLE_NAME + " where " + chat_to + "=? and " + type + "=? and " + noti_status + " !='2' ORDER BY " + time + " DESC", new String[] { loginId, String.valueOf(noticeType) });
        while (c.moveToNext()) {
            SystemNoticeItem item = new SystemNoticeItem();
            item.setCode(getInt(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));
            SystemNoticeStructBean structBean = new SystemNoticeStructBean();
            structBean.setOd_id(getString(c, od_id));
            structBean.setOd_status(getInt(c, od_status));
            structBean.setRm_id(getString(c, rm_id));
            structBean.setRm_content(getString(c, rm_content));
            structBean.setContent(getString(c, content));
            item.setStruct(structBean);
            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));
            list.add(item);
        }
        close(c);
        return list;
    }

    /**
     * Sets the read status of every row with this uuid, whichever user it belongs to. An empty id
     * does nothing.
     */
    public synchronized void updateSystemNoticeHasRead(String notice_id, int status) {
        if (AbStrUtil.isEmpty(notice_id))
            return;
        ContentValues values = new ContentValues();
        values.put(noti_status, String.valueOf(status));
        update(TABLE_NAME, values, uuid + "=?", new String[] { notice_id });
    }

    /**
     * Removes every row of every user.
     */
    public void deleteAll() {
        delete(TABLE_NAME, null, null);
    }

    /**
     * Returns the number of deleted rows, or 0 for an empty id.
     */
    public int delete(String notice_id) {
        int code = 0;
        if (!AbStrUtil.isEmpty(notice_id)) {
            code = delete(TABLE_NAME, uuid + "=?", new String[] { notice_id });
        }
        return code;
    }

    /**
     * 获取list(分页)
     * 
     * @param loginId
     * @param noticeType
     * @param offset
     * @param limit
     * @return
     */
    public List<SystemNoticeItem> getSystemNoticeListByType(String loginId, int noticeType, int offset, int limit) {
        List<SystemNoticeItem> list = new ArrayList<SystemNoticeItem>();
        if (AbStrUtil.isEmpty(loginId))
            return list;
        // limit and offset go into the SQL as plain integers. For example, offset 20 with limit 10
        // returns the 21st to 30th newest rows of this type.
        Cursor c = rawQuery("SELECT * from " + TABLE_NAME + " where " + chat_to + "=? and " + type + " =? " + " ORDER BY " + time + " DESC " + " LIMIT " + limit + " offset " + offset, new String[] { loginId, String.valueOf(noticeType) });
        while (c.moveToNext()) {
            SystemNoticeItem item = new SystemNoticeItem();
            item.setCode(getInt(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));
            SystemNoticeStructBean structBean = new SystemNoticeStructBean();
            structBean.setOd_id(getString(c, od_id));
            structBean.setOd_status(getInt(c, od_status));
            structBean.setRm_id(getString(c, rm_id));
            structBean.setRm_content(getString(c, rm_content));
            structBean.setContent(getString(c, content));
            item.setStruct(structBean);
            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));
            list.add(item);
        }
        close(c);
        return list;
    }

    public SystemNoticeItem getLastRemarkOrderItem(String loginId) {
        SystemNoticeItem item = null;
        if (AbStrUtil.isEmpty(loginId))
            return item;
        // This returns the newest remark notice (status 6) for the user, or null.
        Cursor c = rawQuery("SELECT * from " + TABLE_NAME + " where " + chat_to + "=? and " + od_status + "='" + 6 + "' ORDER BY " + time + " DESC", new String[] { loginId });
        if (c.moveToNext()) {
            item = new SystemNoticeItem();
            item.setCode(getInt(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));
            SystemNoticeStructBean structBean = new SystemNoticeStructBean();
            structBean.setOd_id(getString(c, od_id));
            structBean.setOd_status(getInt(c, od_status));
            structBean.setRm_id(getString(c, rm_id));
            structBean.setRm_content(getString(c, rm_content));
            structBean.setContent(getString(c, content));
            item.setStruct(structBean);
            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));
        }
        close(c);
        return item;
    }

    public SystemNoticeItem getLastOrderItem(String loginId) {
        SystemNoticeItem item = null;
        if (AbStrUtil.isEmpty(loginId))
            return item;
        // This excludes status 0, -1, the remark status 6, and rows with an empty order id. The
        // newest remaining row by time is returned, or null if there is none.
        Cursor c = rawQuery("SELECT * from " + TABLE_NAME + " where " + chat_to + "=? and " + od_status + "!='0' and " + od_status + "!='-1' and " + od_status + "!='" + 6 + "' and " + od_id + "!='' ORDER BY " + time + " DESC", new String[] { loginId });
        if (c.moveToNext()) {
            item = new SystemNoticeItem();
            item.setCode(getInt(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));
            SystemNoticeStructBean structBean = new SystemNoticeStructBean();
            structBean.setOd_id(getString(c, od_id));
            structBean.setOd_status(getInt(c, od_status));
            structBean.setRm_id(getString(c, rm_id));
            structBean.setRm_content(getString(c, rm_content));
            structBean.setContent(getString(c, content));
            item.setStruct(structBean);
            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));
        }
        close(c);
        return item;
    }

    public SystemNoticeItem getOrderItem(String loginId, String orderId) {
        SystemNoticeItem item = null;
        if (AbStrUtil.isEmpty(loginId) || AbStrUtil.isEmpty(orderId))
            return item;
        Cursor c = rawQuery("SELECT * from " + TABLE_NAME + " where " + chat_to + "=? and " + od_id + "=? ORDER BY " + time + " DESC", new String[] { loginId, orderId });
        if (c.moveToNext()) {
            item = new SystemNoticeItem();
            item.setCode(getInt(c, code));
            item.setUuid(getString(c, uuid));
            item.setType(getInt(c, type));
            item.setChat_to(getString(c, chat_to));
            item.setMessage(getString(c, message));
            SystemNoticeStructBean structBean = new SystemNoticeStructBean();
            structBean.setOd_id(getString(c, od_id));
            structBean.setOd_status(getInt(c, od_status));
            structBean.setRm_id(getString(c, rm_id));
            structBean.setRm_content(getString(c, rm_content));
            structBean.setContent(getString(c, content));
            item.setStruct(structBean);
            item.setTime(getLong(c, time));
            item.setNoti_status(getInt(c, noti_status));
        }
        close(c);
        return item;
    }

    public void saveOrderItem(SystemNoticeItem item) {
        // Only order-related notice types 1, 2, 3 and 5 are stored through this path. Other types
        // and null are ignored, and a null struct is not checked here.
        if (item == null || (item.getType() != 1 && item.getType() != 2 && item.getType() != 3 && item.getType() != 5))
            return;
        // Type 5 is forced to order status 6. This is the value that getLastRemarkOrderItem and
        // clearRemarkOrders select on, and that getLastOrderItem leaves out.
        if (item.getType() == 5) {
            item.getStruct().setOd_status(6);
        }
        // Each user keeps one row per order. The lookup uses chat_to and od_id, not uuid, so a new
        // notice for the same order replaces the old one.
        SystemNoticeItem dbItem = getOrderItem(item.getChat_to(), item.getStruct().getOd_id());
        if (dbItem == null) {
            insert(item);
        } else {
            // The stored row is replaced only when the status rises. For example, stored 3 and
            // incoming 6 replaces it; incoming 2 or an equal 3 leaves the stored row as it is.
            if (dbItem.getStruct().getOd_status() < item.getStruct().getOd_status()) {
                // Deleting first removes every row of this order for the user, so exactly one
                // remains after the insert.
                deleteOrderNotice(item.getChat_to(), item.getStruct().getOd_id());
                insert(item);
            } else if (dbItem.getStruct().getOd_status() >= item.getStruct().getOd_status()) {
                // 不操作
            }
        }
    }

    /**
     * 清空评价订单记录
     * 
     * @param loginId
     */
    public void clearRemarkOrders(String loginId) {
        if (AbStrUtil.isEmpty(loginId))
            return;
        // Removes only this user's remark rows (status 6). Other order notices stay.
        delete(TABLE_NAME, chat_to + "=? and " + od_status + "=?", new String[] { loginId, "" + 6 });
    }

    /**
     * Both ids are required. With an empty one nothing is deleted, rather than matching too
     * widely.
     */
    public void deleteOrderNotice(String loginId, String orderId) {
        if (AbStrUtil.isEmpty(loginId) || AbStrUtil.isEmpty(orderId))
            return;
        delete(TABLE_NAME, chat_to + "=? and " + od_id + "=?", new String[] { loginId, orderId });
    }

    @Override
    protected ContentValues newContentValues(FinalBean obj) {
        SystemNoticeItem item = (SystemNoticeItem) obj;
        ContentValues val = new ContentValues();
        val.put(code, item.getCode());
        val.put(uuid, item.getUuid());
        val.put(type, item.getType());
        val.put(chat_to, item.getChat_to());
        val.put(message, item.getMessage());
        // Without a struct, the order columns are left out. An insert then stores NULL in them,
        // and an update keeps their old values.
        if (item.getStruct() != null) {
            val.put(od_id, item.getStruct().getOd_id());
            val.put(od_status, item.getStruct().getOd_status());
            val.put(rm_id, item.getStruct().getRm_id());
            val.put(rm_content, item.getStruct().getRm_content());
            val.put(content, item.getStruct().getContent());
        }
        // The long time is stored in the TEXT column and read back with getLong.
        val.put(time, item.getTime());
        val.put(noti_status, item.getNoti_status());
        return val;
    }
}
