/*
 * Holds the fields of one comment reply as a plain Serializable object. It does not extend
 * BaseObjectBean, so it has no code, error or path and cannot use that class's parsing helpers.
 * Every accessor but getRm_content hands back the stored field unchanged.
 */
package com.fendatro.base.bean;

import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;

import java.io.Serializable;

/**
 * <p>
 * Description: 回复评论的实体
 * </p>
 */
public class CommentReplyBean implements Serializable {

    private String rm_id;
    private String rm_byid;
    private String od_id;
    private String ser_id;
    private String user_id;
    private String rm_content;
    /**
     * Exactly four photo slots are kept as separate fields, so adding another photo means adding a
     * new field with its own accessors.
     */
    private String rm_photo1;
    private String rm_photo2;
    private String rm_photo3;
    private String rm_photo4;
    private String rm_time;
    private String rm_status;

    /**
     * @return the rm_id
     */
    public String getRm_id() {
        return rm_id;
    }

    /**
     * @param rm_id the rm_id to set
     */
    public void setRm_id(String rm_id) {
        this.rm_id = rm_id;
    }

    /**
     * @return the rm_byid
     */
    public String getRm_byid() {
        return rm_byid;
    }

    /**
     * @param rm_byid the rm_byid to set
     */
    public void setRm_byid(String rm_byid) {
        this.rm_byid = rm_byid;
    }

    public String getOd_id() {
        return od_id;
    }

    public void setOd_id(String od_id) {
        this.od_id = od_id;
    }

    public String getSer_id() {
        return ser_id;
    }

    public void setSer_id(String ser_id) {
        this.ser_id = ser_id;
    }

    /**
     * @return the user_id
     */
    public String getUser_id() {
        return user_id;
    }

    /**
     * @param user_id the user_id to set
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns the value passed through ParseEmojiMsgUtil.parseEmojiStr and not the raw stored
     * text; toString-style code or serialization sees the raw field.
     */
    public String getRm_content() {
        return ParseEmojiMsgUtil.parseEmojiStr(rm_content);
    }

    /**
     * Stores the text as given, so passing getRm_content's result back in stores the already
     * converted form.
     */
    public void setRm_content(String rm_content) {
        this.rm_content = rm_content;
    }

    public String getRm_photo1() {
        return rm_photo1;
    }

    public void setRm_photo1(String rm_photo1) {
        this.rm_photo1 = rm_photo1;
    }

    public String getRm_photo2() {
        return rm_photo2;
    }

    public void setRm_photo2(String rm_photo2) {
        this.rm_photo2 = rm_photo2;
    }

    public String getRm_photo3() {
        return rm_photo3;
    }

    public void setRm_photo3(String rm_photo3) {
        this.rm_photo3 = rm_photo3;
    }

    public String getRm_photo4() {
        return rm_photo4;
    }

    public void setRm_photo4(String rm_photo4) {
        this.rm_photo4 = rm_photo4;
    }

    public String getRm_time() {
        return rm_time;
    }

    public void setRm_time(String rm_time) {
        this.rm_time = rm_time;
    }

    public String getRm_status() {
        return rm_status;
    }

    public void setRm_status(String rm_status) {
        this.rm_status = rm_status;
    }
}
