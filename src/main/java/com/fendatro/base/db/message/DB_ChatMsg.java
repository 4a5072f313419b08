/*
 * Stores chat messages in chatTable, with each row keyed by the local account (my_id), the other
 * party (user_id) and chat_id. Writes go through save, which looks up that key and either updates
 * the existing row or inserts a new one; status and time changes use direct SQL updates. Reads
 * page through a conversation by offset or by a time cutoff, search messages of chat_type 1, and
 * join with recentTable to build the latest-message summary. Rows whose chat_id is '0' are left
 * out of every history, paging and count query, and getRecentMessage handles them specially.
 */
package com.fendatro.base.db.message;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.database.DB_Base;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.ChatListItemBean;
import com.fendatro.base.bean.MessageListItemBean;
import com.fendatro.base.message.bean.MessageChatType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 聊天记录表
 */
@TargetApi(11)
public class DB_ChatMsg extends DB_Base {
    /**
     * Each instance builds its own DBHelper_ChatMsg from the given Context.
     */
    public DB_ChatMsg(Context context) {
        super(new DBHelper_ChatMsg(context));
    }

    /**
     * Column names used by the chatTable queries. my_id and user_id together scope every row to
     * one conversation.
     */
    public static final String my_id = "my_id";
    public static final String user_id = "user_id";
    public static final String isNew = "isNew";

    public static final String chat_id = "chat_id";
    public static final String chat_to = "chat_to";
    public static final String chat_from = "chat_from";
    public static final String chat_type = "chat_type";
    public static final String chat_content = "chat_content";
    public static final String chat_time = "chat_time";
    public static final String chat_status = "chat_status";
    public static final String chat_tips = "chat_tips";

    /**是否有数据*/
    public boolean hasData(String my_id, String user_id) {
        // Returns false without querying when either id is empty. Otherwise it returns true when
        // the conversation holds at least one row whose chat_id is not '0'.
        boolean isHasData = false;
        if (!AbStrUtil.isEmpty(my_id) && !AbStrUtil.isEmpty(user_id)) {
            Cursor c = rawQuery("select * from chatTable where my_id=? and user_id=? and chat_id!='0'", new String[]{my_id, user_id});
            if (c != null && c.getCount() > 0) {
                isHasData = true;
            }
            close(c);
        }
        return isHasData;
    }

    /**判断某个时间之前是否还有数据(聊天记录)*/
    public boolean hasDataAfterTime(String my_id, String user_id, long time) {
        // Decides whether an earlier page exists by looking for rows strictly before the given
        // time, the same cutoff that getChatMessageListByTime pages from. Unlike hasData, it does
        // not check the ids for emptiness.
        boolean isHasData = false;
        Cursor c = rawQuery("select * from chatTable where my_id=? and user_id=? and chat_time<? and chat_id!='0'", new String[]{my_id, user_id, String.valueOf(time)});
        if (c != null && c.getCount() > 0) {
            isHasData = true;
        }
        close(c);
        return isHasData;
    }

    /**插入数据*/
    private long insert(String my_id, String user_id, ChatListItemBean bean) {
        // Writes every message field including chat_tips, but not chat_status; in this class only
        // updateMessageStatus writes chat_status.
        ContentValues values = new ContentValues();
        values.put(DB_ChatMsg.my_id, my_id);
        values.put(DB_ChatMsg.user_id, user_id);

        values.put(DB_ChatMsg.chat_id, bean.getChat_id());
        values.put(DB_ChatMsg.chat_to, bean.getChat_to());
        values.put(DB_ChatMsg.chat_from, bean.getChat_from());
        values.put(DB_ChatMsg.chat_type, bean.getChat_type());
        values.put(DB_ChatMsg.chat_content, bean.getChat_content());
        values.put(DB_ChatMsg.chat_time, bean.getChat_time());
        values.put(DB_ChatMsg.chat_tips, bean.getChat_tips());
        return insert("chatTable", null, values);
    }

    /**更新数据*/
    private void update(String my_id, String user_id, ChatListItemBean bean) {
        // Unlike insert, this leaves chat_tips untouched, so re-saving a known message keeps its
        // stored tips. Rows are matched on the full my_id, user_id and chat_id key.
        ContentValues values = new ContentValues();
        values.put(DB_ChatMsg.my_id, my_id);
        values.put(DB_ChatMsg.user_id, user_id);

        values.put(DB_ChatMsg.chat_id, bean.getChat_id());
        values.put(DB_ChatMsg.chat_to, bean.getChat_to());
        values.put(DB_ChatMsg.chat_from, bean.getChat_from());
        values.put(DB_ChatMsg.chat_type, bean.getChat_type());
        values.put(DB_ChatMsg.chat_content, bean.getChat_content());
        values.put(DB_ChatMsg.chat_time, bean.getChat_time());

        update("chatTable", values, "my_id=? and user_id=? and chat_id=?", new String[]{my_id, user_id, bean.getChat_id()});
    }

    /**保存单个数据(存在就更新，不存在就插入)*/
    public void save(String my_id, String user_id, ChatListItemBean bean) {
        // Upsert by lookup: an existing row with the same key is updated, otherwise a new row is
        // inserted. Two saves of the same chat_id therefore leave one row.
        Cursor c = rawQuery("select * from chatTable where my_id=? and user_id=? and chat_id=?", new String[]{my_id, user_id, bean.getChat_id()});
        if (c.moveToFirst()) {
            update(my_id, user_id, bean);
        } else {
            insert(my_id, user_id, bean);
        }
        close(c);
    }

    /**保存List数据*/
    public void saveList(String my_id, String user_id, List<ChatListItemBean> list) {
        // Saves one message at a time, each with its own lookup and write.
        for (int i = 0; i < list.size(); i++) {
            save(my_id, user_id, list.get(i));
        }
    }

    /**更新当前聊天的时间*/
    public void updateChatTime(String my_id, String user_id, String chat_id, long time) {
        // Rewrites only chat_time, which moves the message within the time-ordered pages.
        execSQL("update chatTable set chat_time=? where my_id=? and user_id=? and chat_id=?", new String[]{String.valueOf(time), my_id, user_id, chat_id});
    }


    /**查询历史聊天总数*/
    public int getChatMessageHistoryListCount(String my_id, String user_id) {
        // Counts the conversation's rows whose chat_id is not '0'. An empty result fails
        // moveToFirst, so count stays 0.
        int count = 0;
        String sql = "SELECT * from chatTable  where my_id=? and user_id=? and chat_id!='0'";
        Cursor c = rawQuery(sql, new String[]{my_id, user_id});
        if (c.moveToFirst()) {
            count = c.getCount();
        }
        close(c);
        return count;
    }

    /**查询历史聊天List信息*/
    public List<ChatListItemBean> getChatMessageHistoryList(String my_id, String user_id, int offset, int limit) {
        List<ChatListItemBean> list = new ArrayList<ChatListItemBean>();
        // Oldest-first page: the subquery sorts by chat_time ascending and LIMIT/offset select the
        // window. For example, offset 20 with limit 10 returns the 21st to 30th oldest messages.
        // chat_tips is not read into the beans.
        String sql = "SELECT * from (select * from chatTable order by chat_time ASC ) where my_id=? and user_id=? and chat_id !='0' LIMIT "
                + limit + " offset " + offset;
        Cursor c = rawQuery(sql, new String[]{my_id, user_id});
        // The cursor is closed after this loop.
        while (c.moveToNext()) {
            ChatListItemBean bean = new ChatListItemBean();
            bean.setChat_id((c.getString(c.getColumnIndex(DB_ChatMsg.chat_id))));
            bean.setChat_to((c.getString(c.getColumnIndex(DB_ChatMsg.chat_to))));
            bean.setChat_from(c.getString(c.getColumnIndex(DB_ChatMsg.chat_from)));
            bean.setChat_type(c.getInt(c.getColumnIndex(DB_ChatMsg.chat_type)));
            bean.setChat_content(c.getString(c.getColumnIndex(DB_ChatMsg.chat_content)));
            bean.setChat_time(c.getLong(c.getColumnIndex(DB_ChatMsg.chat_time)));
            list.add(bean);
        }
        close(c);
        return list;
    }

    public List<ChatListItemBean> getChatMessageHistorySearchList(String my_id, String user_id, String likesqlparame)
    {
        List<ChatListItemBean> list = new ArrayList<ChatListItemBean>();
        Cursor c = null;
        try
        {
            // Filters to chat_type 1 and wraps the input in %, so any '%' or '_' in the input also
            // acts as a LIKE wildcard. The subquery orders the results newest first.
            String sql = "SELECT * from (select * from chatTable order by chat_time DESC ) where my_id=? and user_id=? and chat_id !='0' and chat_type='1' and chat_content like ? ";
            c = rawQuery(sql, new String[]
                    { my_id, user_id, "%" + likesqlparame + "%" });
            while (c.moveToNext())
            {
                ChatListItemBean bean = new ChatListItemBean();
                bean.setChat_id((c.getString(c.getColumnIndex(DB_ChatMsg.chat_id))));
                bean.setChat_to((c.getString(c.getColumnIndex(DB_ChatMsg.chat_to))));
                bean.setChat_from(c.getString(c.getColumnIndex(DB_ChatMsg.chat_from)));
                bean.setChat_type(c.getInt(c.getColumnIndex(DB_ChatMsg.chat_type)));
                bean.setChat_content(c.getString(c.getColumnIndex(DB_ChatMsg.chat_content)));
                bean.setChat_time(c.getLong(c.getColumnIndex(DB_ChatMsg.chat_time)));
                list.add(bean);
            }
        } catch (Exception e)
        {
        } finally
        {
            // Any exception during the query or the reading ends the loop, and the method returns
            // whatever was collected so far, possibly an empty list.
            close(c);
        }
        return list;
    }

    /**查询聊天List信息*/
    public List<ChatListItemBean> getChatMessageList(String my_id, String user_id, int offset, int limit) {
        List<ChatListItemBean> list = new ArrayList<ChatListItemBean>();
        // Newest-first window: DESC order with LIMIT/offset picks the most recent page, so offset
        // 0 with limit 20 gives the latest 20. Collections.sort then reorders that page by
        // ChatListItemBean's natural ordering before it is returned.
        String sql = "SELECT * from (select * from chatTable order by chat_time DESC ) where my_id=? and user_id=? and chat_id !='0' LIMIT "
                + limit + " offset " + offset;
        Cursor c = rawQuery(sql, new String[]{my_id, user_id});
        while (c.moveToNext()) {
            ChatListItemBean bean = new ChatListItemBean();
            bean.setChat_id((c.getString(c.getColumnIndex(DB_ChatMsg.chat_id))));
            bean.setChat_to((c.getString(c.getColumnIndex(DB_ChatMsg.chat_to))));
            bean.setChat_from(c.getString(c.getColumnIndex(DB_ChatMsg.chat_from)));
            bean.setChat_type(c.getInt(c.getColumnIndex(DB_ChatMsg.chat_type)));
            bean.setChat_content(c.getString(c.getColumnIndex(DB_ChatMsg.chat_content)));
            bean.setChat_time(c.getLong(c.getColumnIndex(DB_ChatMsg.chat_time)));
            bean.setChat_tips(c.getString(c.getColumnIndex(DB_ChatMsg.chat_tips)));
            list.add(bean);
        }
        close(c);
        Collections.sort(list);
        return list;
    }

    /**
     * Loads up to num messages strictly before time, newest first in the query, then sorts them by
     * ChatListItemBean's natural ordering. Passing the earliest loaded chat_time pages backwards
     * through the history.
     */
    public List<ChatListItemBean> getChatMessageListByTime(String my_id, String user_id, long time,int num) {
        List<ChatListItemBean> list = new ArrayList<ChatListItemBean>();
        String sql = "SELECT * from (select * from chatTable order by chat_time DESC ) where my_id=? and user_id=? and chat_time<? and chat_id!='0' limit ?";
        Cursor c = rawQuery(sql, new String[]{my_id, user_id,String.valueOf(time),String.valueOf(num)});
        while (c.moveToNext()) {
            ChatListItemBean bean = new ChatListItemBean();
            bean.setChat_id((c.getString(c.getColumnIndex(DB_ChatMsg.chat_id))));
            bean.setChat_to((c.getString(c.getColumnIndex(DB_ChatMsg.chat_to))));
            bean.setChat_from(c.getString(c.getColumnIndex(DB_ChatMsg.chat_from)));
            bean.setChat_type(c.getInt(c.getColumnIndex(DB_ChatMsg.chat_type)));
            bean.setChat_content(c.getString(c.getColumnIndex(DB_ChatMsg.chat_content)));
            bean.setChat_time(c.getLong(c.getColumnIndex(DB_ChatMsg.chat_time)));
            bean.setChat_tips(c.getString(c.getColumnIndex(DB_ChatMsg.chat_tips)));
            list.add(bean);
        }
        close(c);
        Collections.sort(list);
        return list;
    }

    /**获取最新的一条聊天消息*/
    public MessageListItemBean getRecentMessage(String my_id, String user_id) {
        MessageListItemBean bean = null;
        // Returns null for an empty id before touching the database.
        if (AbStrUtil.isEmpty(my_id) || AbStrUtil.isEmpty(user_id)) {
            return null;
        }
        // The left join keeps the recentTable entry even when no chat rows match, giving one row
        // whose chat columns are null. When messages match, the query returns one row per message,
        // newest first.
        String sql = "SELECT recentTable.my_id my_id, recentTable.user_id user_id,recentTable.user_name user_name,recentTable.user_avatar user_avatar,recentTable.user_area user_area,"
                + "chatTable.chat_id chat_id,chatTable.chat_type chat_type,chatTable.chat_content chat_content,chatTable.chat_status  chat_status,chatTable.chat_time chat_time from recentTable left join chatTable "
                + "on chatTable.my_id= recentTable.my_id and  chatTable.user_id= recentTable.user_id "
                + "where recentTable.my_id=? and recentTable.user_id=?  order by chat_time desc";


        Cursor c = rawQuery(sql, new String[]{my_id, user_id});
        int count = c.getCount();
        while (c.moveToNext()) {
            String tempChatId = getString(c, DB_ChatMsg.chat_id);
            // A lone row carrying chat_id '0' is used as the summary. When there are several rows,
            // '0' rows are skipped and the first other row in time order is used; if all of them
            // have chat_id '0', bean stays null.
            if (count == 1 && ("0".equals(tempChatId))) {
                bean = new MessageListItemBean();
                bean.setUser_id(getString(c, "user_id"));
                bean.setUser_name(getString(c, "user_name"));
                bean.setUser_avatar(getString(c, "user_avatar"));
                bean.setUser_area(getString(c, "user_area"));
                bean.setLatest(MessageChatType.getMessageByType(getString(c, "chat_content"), getInt(c, DB_ChatMsg.chat_type)));
                bean.setStatus(getInt(c, DB_ChatMsg.chat_status));
                bean.setTime(getLong(c, "chat_time"));
                break;
            } else if (count > 0 && ("0".equals(tempChatId))) {
                continue;
            } else {
                bean = new MessageListItemBean();
                bean.setUser_id(getString(c, "user_id"));
                bean.setUser_name(getString(c, "user_name"));
                bean.setUser_avatar(getString(c, "user_avatar"));
                bean.setUser_area(getString(c, "user_area"));
                bean.setLatest(MessageChatType.getMessageByType(getString(c, "chat_content"), getInt(c, DB_ChatMsg.chat_type)));
                bean.setStatus(getInt(c, DB_ChatMsg.chat_status));
                bean.setTime(getLong(c, "chat_time"));
                break;
            }
        }
        if (c.moveToNext()) {
        }
        close(c);
        return bean;
    }

    /**获取消息的状态*/
    public int getMessageStatus(String my_id, String chat_id) {
        // Returns 0 for an empty id or when no row matches. If several rows share the chat_id
        // under my_id, the last one read wins, since user_id is not part of the lookup.
        int i = 0;
        if (AbStrUtil.isEmpty(my_id) || AbStrUtil.isEmpty(chat_id)) {
            return 0;
        }
        Cursor c = rawQuery("SELECT chat_status from chatTable where my_id=? and chat_id=?", new String[]{my_id, chat_id});
        while (c.moveToNext()) {
            i = c.getInt(c.getColumnIndex(DB_ChatMsg.chat_status));
        }
        close(c);
        return i;
    }

    /**更新聊天消息的状态*/
    public void updateMessageStatus(String my_id, String chat_id, int status) {
        // Matches by my_id and chat_id only, so the same chat_id under different user_id values is
        // updated together.
        execSQL("update chatTable set chat_status=? where my_id=? and chat_id=?", new String[]{String.valueOf(status), my_id, chat_id});
    }

    /**删除全部聊天记录*/
    public void deleteDB() {
        // Clears chatTable for every account and conversation.
        delete("chatTable", null, null);
    }

    /**删除当前对话*/
    public void dropTable(String my_id, String user_id) {
        // Removes all messages of one conversation, including any row whose chat_id is '0'.
        execSQL("delete from chatTable where my_id=? and user_id=?", new String[]{my_id, user_id});
    }

    /**根据chat_id行删除当前记录*/
    public void deleteTableRow(String chat_id) {
        // Deletes by chat_id alone, across every my_id and user_id.
        delete("chatTable", DB_ChatMsg.chat_id+"=?", new String[]{chat_id});
    }
}
