package com.fendatro.base.bean;

import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;

/**
 * <p>
 * Description: 评论列表的单项
 * </p>
 */
public class CommentListItemBean extends BaseObjectBean {

    /**
     * Changing this value breaks deserialization of instances serialized with the old one.
     */
    private static final long serialVersionUID = -7217768988974572940L;

    private String user_avatar;
    private String guide_name;
    private String guide_avatar;
    private String rm_id;
    private String rm_type;
    private String od_id;
    private String ser_id;
    private String user_id;
    private String user_name;
    private String rm_content;
    private String rm_reply;
    /**
     * The three part scores are floats, but the overall score rm_allsc is kept as a string.
     */
    private float rm_score1;
    private float rm_score2;
    private float rm_score3;
    private String rm_allsc;
    private String rm_photo;
    /**
     * Creation and reply times are kept as the server's strings and not parsed.
     */
    private String rm_ctime;
    private String rm_rtime;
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
     * @return the rm_type
     */
    public String getRm_type() {
        return rm_type;
    }

    /**
     * @param rm_type the rm_type to set
     */
    public void setRm_type(String rm_type) {
        this.rm_type = rm_type;
    }

    /**
     * @return the od_id
     */
    public String getOd_id() {
        return od_id;
    }

    /**
     * @param od_id the od_id to set
     */
    public void setOd_id(String od_id) {
        this.od_id = od_id;
    }

    /**
     * @return the ser_id
     */
    public String getSer_id() {
        return ser_id;
    }

    /**
     * @param ser_id the ser_id to set
     */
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
     * @return the rm_content
     */
    public String getRm_content() {
        return ParseEmojiMsgUtil.parseEmojiStr(rm_content);
    }

    /**
     * @param rm_content the rm_content to set
     */
    public void setRm_content(String rm_content) {
        this.rm_content = rm_content;
    }

    /**
     * @return the rm_reply
     */
    public String getRm_reply() {
        return ParseEmojiMsgUtil.parseEmojiStr(rm_reply);
    }

    /**
     * @param rm_reply the rm_reply to set
     */
    public void setRm_reply(String rm_reply) {
        this.rm_reply = rm_reply;
    }

    /**
     * @return the rm_score1
     */
    public float getRm_score1() {
        return rm_score1;
    }

    /**
     * @param rm_score1 the rm_score1 to set
     */
    public void setRm_score1(float rm_score1) {
        this.rm_score1 = rm_score1;
    }

    /**
     * @return the rm_score2
     */
    public float getRm_score2() {
        return rm_score2;
    }

    /**
     * @param rm_score2 the rm_score2 to set
     */
    public void setRm_score2(float rm_score2) {
        this.rm_score2 = rm_score2;
    }

    /**
     * @return the rm_score3
     */
    public float getRm_score3() {
        return rm_score3;
    }

    /**
     * @param rm_score3 the rm_score3 to set
     */
    public void setRm_score3(float rm_score3) {
        this.rm_score3 = rm_score3;
    }

    /**
     * @return the rm_allsc
     */
    public String getRm_allsc() {
        return rm_allsc;
    }

    /**
     * @param rm_allsc the rm_allsc to set
     */
    public void setRm_allsc(String rm_allsc) {
        this.rm_allsc = rm_allsc;
    }

    /**
     * @return the rm_photo
     */
    public String getRm_photo() {
        return rm_photo;
    }

    /**
     * @param rm_photo the rm_photo to set
     */
    public void setRm_photo(String rm_photo) {
        this.rm_photo = rm_photo;
    }

    /**
     * @return the rm_ctime
     */
    public String getRm_ctime() {
        return rm_ctime;
    }

    /**
     * @param rm_ctime the rm_ctime to set
     */
    public void setRm_ctime(String rm_ctime) {
        this.rm_ctime = rm_ctime;
    }

    /**
     * @return the rm_rtime
     */
    public String getRm_rtime() {
        return rm_rtime;
    }

    /**
     * @param rm_rtime the rm_rtime to set
     */
    public void setRm_rtime(String rm_rtime) {
        this.rm_rtime = rm_rtime;
    }

    /**
     * @return the rm_status
     */
    public String getRm_status() {
        return rm_status;
    }

    /**
     * @param rm_status the rm_status to set
     */
    public void setRm_status(String rm_status) {
        this.rm_status = rm_status;
    }

    /**
     * @return the user_name
     */
    public String getUser_name() {
        return user_name;
    }

    /**
     * @param user_name the user_name to set
     */
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * @return the user_avatar
     */
    public String getUser_avatar() {
        return user_avatar;
    }

    /**
     * @param user_avatar the user_avatar to set
     */
    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getGuide_name() {
        return guide_name;
    }

    public void setGuide_name(String guide_name) {
        this.guide_name = guide_name;
    }

    public String getGuide_avatar() {
        return guide_avatar;
    }

    public void setGuide_avatar(String guide_avatar) {
        this.guide_avatar = guide_avatar;
    }

    @Override
    public String toString() {
        return "CommentListItemBean{" +
                "rm_id='" + rm_id + '\'' +
                ", rm_type='" + rm_type + '\'' +
                ", od_id='" + od_id + '\'' +
                ", ser_id='" + ser_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", rm_content='" + rm_content + '\'' +
                ", rm_reply='" + rm_reply + '\'' +
                ", rm_score1=" + rm_score1 +
                ", rm_score2=" + rm_score2 +
                ", rm_score3=" + rm_score3 +
                ", rm_allsc='" + rm_allsc + '\'' +
                ", rm_photo='" + rm_photo + '\'' +
                ", rm_ctime='" + rm_ctime + '\'' +
                ", rm_rtime='" + rm_rtime + '\'' +
                ", rm_status='" + rm_status + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", guide_name='" + guide_name + '\'' +
                ", guide_avatar='" + guide_avatar + '\'' +
                '}';
    }
}
