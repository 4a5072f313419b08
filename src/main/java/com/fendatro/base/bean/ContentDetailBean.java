package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * <p>
 * Description: 文章详情数据存储类
 * </p>
 */
public class ContentDetailBean extends BaseObjectBean {

    /**
     * Changing this value breaks deserialization of instances serialized with the old one.
     */
    private static final long serialVersionUID = 7269281140566628575L;

    private String ct_id;

    private String cn_id;

    private String ct_title;

    private String ct_summary;

    private String ct_file;

    /**
     * Creation and update times are longs, unlike the string times in the comment beans.
     */
    private long ct_ctime;

    private long ct_utime;

    private int ct_status;

    /**
     * Holds the parsed body items of the article; null when the JSON has no file_content.
     */
    private List<ContentDetailItemBean> file_content;

    /**
     * @return the ct_id
     */
    public String getCt_id() {
        return ct_id;
    }

    /**
     * @param ct_id the ct_id to set
     */
    public void setCt_id(String ct_id) {
        this.ct_id = ct_id;
    }

    /**
     * @return the cn_id
     */
    public String getCn_id() {
        return cn_id;
    }

    /**
     * @param cn_id the cn_id to set
     */
    public void setCn_id(String cn_id) {
        this.cn_id = cn_id;
    }

    /**
     * @return the ct_title
     */
    public String getCt_title() {
        return ct_title;
    }

    /**
     * @param ct_title the ct_title to set
     */
    public void setCt_title(String ct_title) {
        this.ct_title = ct_title;
    }

    /**
     * @return the ct_summary
     */
    public String getCt_summary() {
        return ct_summary;
    }

    /**
     * @param ct_summary the ct_summary to set
     */
    public void setCt_summary(String ct_summary) {
        this.ct_summary = ct_summary;
    }

    /**
     * @return the ct_file
     */
    public String getCt_file() {
        return ct_file;
    }

    /**
     * @param ct_file the ct_file to set
     */
    public void setCt_file(String ct_file) {
        this.ct_file = ct_file;
    }


    public long getCt_ctime() {
        return ct_ctime;
    }

    public void setCt_ctime(long ct_ctime) {
        this.ct_ctime = ct_ctime;
    }

    public long getCt_utime() {
        return ct_utime;
    }

    public void setCt_utime(long ct_utime) {
        this.ct_utime = ct_utime;
    }

    /**
     * @return the ct_status
     */
    public int getCt_status() {
        return ct_status;
    }

    /**
     * @param ct_status the ct_status to set
     */
    public void setCt_status(int ct_status) {
        this.ct_status = ct_status;
    }

    /**
     * @return the file_content
     */
    public List<ContentDetailItemBean> getFile_content() {
        return file_content;
    }

    /**
     * @param file_content the file_content to set
     */
    public void setFile_content(List<ContentDetailItemBean> file_content) {
        this.file_content = file_content;
    }

    /**
     * Gives JSON so that fromString can rebuild the object; the inherited code, error and path are
     * included as well.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns null for null or empty input. Bad JSON throws instead of returning null, unlike
     * BaseObjectBean.fromJson.
     */
    public static ContentDetailBean fromString(String contentDetailBean) {
        if (AbStrUtil.isEmpty(contentDetailBean)) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(contentDetailBean, ContentDetailBean.class);
        }
    }
}
