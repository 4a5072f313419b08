/*
 * Holds one recommendation record as getter and setter pairs. The fields cover the
 * recommendation's ID, author, area, class, status, creation and update times, the author's
 * display fields and the content text. The content is stored raw and can be read either unchanged
 * or with emoji codes converted through ParseEmojiMsgUtil.
 */
package com.fendatro.base.recommend;

import com.fendatro.base.bean.BaseObjectBean;
import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;

/**
 * 用于显示推荐中的各项
 */
public class RecommendListItem extends BaseObjectBean {


    /**
     * 普通的推荐
     */
    public static final int RECOMMEND_STATUS_NORMAL = 1;
    /**
     * 经典推荐
     */
    public static final int RECOMMEND_STATUS_CLASSICAL = 9;
    /**
     * Fixing the serialization version keeps serialized instances readable across builds while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 524564589339444799L;
    private String pt_id;      // 推荐ID
    private String pt_user;    // 推荐者ID
    private String pt_area;    // 推荐地ID
    private int    pt_class; // 推荐类型
    private String pt_face; // 表情
    private String pt_content; // 推荐者想说的话
    private long   pt_time;  // 添加推荐的时间
    private long pt_utime; //更新的时间
    private int    pt_status; // 推荐点状态
    private String user_name;    // 推荐者名字
    private String user_avatar; // 推荐者头像
    private String gd_job;     // 如果推荐者是导游，会有这个字段来显示导游职务

    public String getPt_id() {
        return pt_id;
    }

    public void setPt_id(String pt_id) {
        this.pt_id = pt_id;
    }

    public String getPt_user() {
        return pt_user;
    }

    public void setPt_user(String pt_user) {
        this.pt_user = pt_user;
    }

    public String getPt_area() {
        return pt_area;
    }

    public void setPt_area(String pt_area) {
        this.pt_area = pt_area;
    }

    public int getPt_class() {
        return pt_class;
    }

    public void setPt_class(int pt_class) {
        this.pt_class = pt_class;
    }

    public String getPt_face() {
        return pt_face;
    }

    public void setPt_face(String pt_face) {
        this.pt_face = pt_face;
    }

    /**
     * Returns the stored content unconverted, unlike getPt_content.
     */
    public String getPt_content_Ori(){
        return pt_content;
    }
    public String getPt_content() {
        // Converts on every call instead of caching, so each read repeats the emoji parse on the
        // raw text.
        return ParseEmojiMsgUtil.parseEmojiStr(pt_content);
    }

    /**
     * Stores the text as given. Emoji conversion happens only on read, so callers should pass the
     * raw form.
     */
    public void setPt_content(String pt_content) {
        this.pt_content = pt_content;
    }

    public long getPt_time() {
        return pt_time;
    }

    public void setPt_time(long pt_time) {
        this.pt_time = pt_time;
    }

    public long getPt_utime() {
        return pt_utime;
    }

    public void setPt_utime(long pt_utime) {
        this.pt_utime = pt_utime;
    }

    public int getPt_status() {
        return pt_status;
    }

    public void setPt_status(int pt_status) {
        this.pt_status = pt_status;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getGd_job() {
        return gd_job;
    }

    public void setGd_job(String gd_job) {
        this.gd_job = gd_job;
    }

}
