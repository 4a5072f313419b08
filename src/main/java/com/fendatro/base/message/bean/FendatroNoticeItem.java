/*
 * A notice record that travels two ways: inside the app as a Parcel, field by field, and outward
 * as JSON through Gson. The outer item holds a code, uuid, type, chat target, text, time, a nested
 * BodyEntity and an attached YWMessage. Only fields marked @Expose reach JSON, so the YWMessage is
 * parcelled but never written to JSON. Each writeToParcel and its matching Parcel constructor must
 * list fields in the same order and types, because a Parcel stores no field names and one read out
 * of order shifts every later value.
 */
package com.fendatro.base.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mobileim.conversation.YWMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class FendatroNoticeItem implements Parcelable {

    @Expose
    private int code;
    @Expose
    private String uuid;
    @Expose
    private int type;
    @Expose
    private String chat_to;
    @Expose
    private String message;
    @Expose
    private BodyEntity body;
    private YWMessage ywMessage;
    @Expose
    private long time;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChat_to(String chat_to) {
        this.chat_to = chat_to;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUuid() {
        return uuid;
    }

    public int getType() {
        return type;
    }

    public String getChat_to() {
        return chat_to;
    }

    public String getMessage() {
        return message;
    }

    public BodyEntity getBody() {
        return body;
    }

    public long getTime() {
        return time;
    }

    public YWMessage getYwMessage() {
        return ywMessage;
    }

    public void setYwMessage(YWMessage ywMessage) {
        this.ywMessage = ywMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is int code, String uuid, int type, String chat_to, String message,
        // Parcelable body, Serializable ywMessage, long time; the Parcel constructor reads back in
        // exactly this order.
        dest.writeInt(this.code);
        dest.writeString(this.uuid);
        dest.writeInt(this.type);
        dest.writeString(this.chat_to);
        dest.writeString(this.message);
        // writeParcelable also accepts a null body and the reader then gets null back, so a notice
        // without a body still parcels.
        dest.writeParcelable(this.body, flags);
        // The YWMessage goes through Java serialisation here, so its whole object graph is
        // written; a null message is written as null and read back as null.
        dest.writeSerializable(this.ywMessage);
        dest.writeLong(this.time);
    }

    /**
     * Leaves every number at 0 and every reference at null until the setters run.
     */
    public FendatroNoticeItem() {
    }

    protected FendatroNoticeItem(Parcel in) {
        this.code = in.readInt();
        this.uuid = in.readString();
        this.type = in.readInt();
        this.chat_to = in.readString();
        this.message = in.readString();
        // BodyEntity's class loader is passed so the Parcel can find its CREATOR when rebuilding
        // the body.
        this.body = in.readParcelable(BodyEntity.class.getClassLoader());
        // The cast relies on this slot holding what writeToParcel put there, a YWMessage or null.
        this.ywMessage = (YWMessage) in.readSerializable();
        this.time = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild items from a Parcel; it
     * delegates to the protected constructor, and newArray only allocates, so newArray(3) gives
     * three null slots.
     */
    public static final Parcelable.Creator<FendatroNoticeItem> CREATOR = new Parcelable.Creator<FendatroNoticeItem>() {
        @Override
        public FendatroNoticeItem createFromParcel(Parcel source) {
            return new FendatroNoticeItem(source);
        }

        @Override
        public FendatroNoticeItem[] newArray(int size) {
            return new FendatroNoticeItem[size];
        }
    };

    public String toJson() {
        Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String str = mGson.toJson(this);
        return str;
    }

    /**
     * Payload attached to a notice, kept as flat strings and numbers; it is parcelled inside the
     * outer item through writeParcelable and appears as a nested JSON object in toJson.
     */
    public static class BodyEntity implements Parcelable {
        /**
         * od_id       订单ID
         * od_status   订单状态
         * od_ctime    订单创建时间
         * <p/>
         * gd_id       导游ID
         * gd_avatar   导游头像
         * gd_name     导游名称
         * <p/>
         * user_id     游客ID
         * user_avatar 游客头像
         * user_name   游客名称
         */

        @Expose
        private String od_id;
        @Expose
        private int od_status;
        @Expose
        private long od_ctime;
        @Expose
        private String gd_id;
        @Expose
        private String gd_avatar;
        @Expose
        private String gd_name;
        @Expose
        private String user_id;
        @Expose
        private String user_avatar;
        @Expose
        private String user_name;
        /**
         * The rm_*, content, cover and web fields are all raw strings; rm_ctime stays a String
         * while od_ctime is a long, so the two times are stored and written in different forms.
         */
        @Expose
        private String rm_reply;
        @Expose
        private String rm_ctime;
        @Expose
        private String rm_id;
        @Expose
        private String rm_content;
        @Expose
        private String content;
        @Expose
        private String cover;
        @Expose
        private String web;

        public String getOd_id() {
            return od_id;
        }

        public void setOd_id(String od_id) {
            this.od_id = od_id;
        }

        public int getOd_status() {
            return od_status;
        }

        public void setOd_status(int od_status) {
            this.od_status = od_status;
        }

        public long getOd_ctime() {
            return od_ctime;
        }

        public void setOd_ctime(long od_ctime) {
            this.od_ctime = od_ctime;
        }

        public String getGd_id() {
            return gd_id;
        }

        public void setGd_id(String gd_id) {
            this.gd_id = gd_id;
        }

        public String getGd_avatar() {
            return gd_avatar;
        }

        public void setGd_avatar(String gd_avatar) {
            this.gd_avatar = gd_avatar;
        }

        public String getGd_name() {
            return gd_name;
        }

        public void setGd_name(String gd_name) {
            this.gd_name = gd_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getRm_reply() {
            return rm_reply;
        }

        public void setRm_reply(String rm_reply) {
            this.rm_reply = rm_reply;
        }

        public String getRm_ctime() {
            return rm_ctime;
        }

        public void setRm_ctime(String rm_ctime) {
            this.rm_ctime = rm_ctime;
        }

        public String getRm_id() {
            return rm_id;
        }

        public void setRm_id(String rm_id) {
            this.rm_id = rm_id;
        }

        public String getRm_content() {
            return rm_content;
        }

        public void setRm_content(String rm_content) {
            this.rm_content = rm_content;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getWeb() {
            return web;
        }

        public void setWeb(String web) {
            this.web = web;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Sixteen values go out in this order: od_id, the int od_status, the long od_ctime,
            // then thirteen strings from gd_id to web. A new field must be added at the same
            // position here and in the Parcel constructor below, or every later string lands in
            // the wrong field.
            dest.writeString(this.od_id);
            dest.writeInt(this.od_status);
            dest.writeLong(this.od_ctime);
            dest.writeString(this.gd_id);
            dest.writeString(this.gd_avatar);
            dest.writeString(this.gd_name);
            dest.writeString(this.user_id);
            dest.writeString(this.user_avatar);
            dest.writeString(this.user_name);
            dest.writeString(this.rm_reply);
            dest.writeString(this.rm_ctime);
            dest.writeString(this.rm_id);
            dest.writeString(this.rm_content);
            dest.writeString(this.content);
            dest.writeString(this.cover);
            dest.writeString(this.web);
        }

        public BodyEntity() {
        }

        protected BodyEntity(Parcel in) {
            // Mirrors writeToParcel step for step; nothing here checks a layout marker, so a
            // Parcel written with a different field order would be read without error into the
            // wrong fields.
            this.od_id = in.readString();
            this.od_status = in.readInt();
            this.od_ctime = in.readLong();
            this.gd_id = in.readString();
            this.gd_avatar = in.readString();
            this.gd_name = in.readString();
            this.user_id = in.readString();
            this.user_avatar = in.readString();
            this.user_name = in.readString();
            this.rm_reply = in.readString();
            this.rm_ctime = in.readString();
            this.rm_id = in.readString();
            this.rm_content = in.readString();
            this.content = in.readString();
            this.cover = in.readString();
            this.web = in.readString();
        }

        /**
         * Same pattern as the outer CREATOR; the outer constructor reaches this through
         * readParcelable.
         */
        public static final Parcelable.Creator<BodyEntity> CREATOR = new Parcelable.Creator<BodyEntity>() {
            @Override
            public BodyEntity createFromParcel(Parcel source) {
                return new BodyEntity(source);
            }

            @Override
            public BodyEntity[] newArray(int size) {
                return new BodyEntity[size];
            }
        };
    }
}
