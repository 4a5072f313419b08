package com.fendatro.base.bean;

/**
 * <p>
 * Description: 向导日历数据模型
 * </p>
 */
public class CalendarItemBean extends BaseObjectBean {

    private static final long serialVersionUID = -7673581745456674144L;

    private String ca_id;
    private String user_id;
    private String ca_date;
    private String ca_note;
    /**
     * Server-side status of the calendar entry, separate from the local upStatus.
     */
    private int ca_status;
    /**
     * 上传状态
     */
    private int upStatus;

    /**
     * @return the ca_id
     */
    public String getCa_id() {
        return ca_id;
    }

    /**
     * @param ca_id the ca_id to set
     */
    public void setCa_id(String ca_id) {
        this.ca_id = ca_id;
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
     * @return the ca_date
     */
    public String getCa_date() {
        return ca_date;
    }

    /**
     * @param ca_date the ca_date to set
     */
    public void setCa_date(String ca_date) {
        this.ca_date = ca_date;
    }

    /**
     * @return the ca_note
     */
    public String getCa_note() {
        return ca_note;
    }

    /**
     * @param ca_note the ca_note to set
     */
    public void setCa_note(String ca_note) {
        this.ca_note = ca_note;
    }

    /**
     * @return the ca_status
     */
    public int getCa_status() {
        return ca_status;
    }

    /**
     * @param ca_status the ca_status to set
     */
    public void setCa_status(int ca_status) {
        this.ca_status = ca_status;
    }

    /**
     * The accessor name differs from the field name; Gson reads and writes the field upStatus.
     */
    public int getUp_status() {
        return upStatus;
    }

    public void setUp_status(int up_status) {
        this.upStatus = up_status;
    }

    /**
     * 上传状态在 0、1、2 之间循环
     */
    public void increaseUpStatus() {
        upStatus++;
        if (upStatus >= 3) {
            upStatus = 0;
        }
    }

}
