package com.fendatro.base.bean;

/**
 * <p>
 * Description: 需求列表结构
 * </p>
 */
public class DemandListItemBean extends BaseBean<DemandListItemBean> {

    /**
     * Extends BaseBean instead of BaseObjectBean, so it does not inherit the code, error or path
     * fields declared in BaseObjectBean.
     */
    private static final long serialVersionUID = -8142920454817319321L;

    private String dm_id;
    private String area_id;
    private String user_id;
    private String guide_id;
    /**
     * The start and end values are kept as strings; nothing here checks that start comes before
     * end.
     */
    private String dm_start;
    private String dm_end;
    /**
     * dm_pc and dm_cc are kept as strings exactly as received.
     */
    private String dm_pc;
    private String dm_cc;
    /**
     * dm_pick and dm_car are strings as well, not booleans.
     */
    private String dm_pick;
    private String dm_car;
    private String dm_detail;
    private String dm_note;
    private String dm_utime;
    /**
     * Status is a string here, while other beans such as CalendarItemBean use an int status.
     */
    private String dm_status;

    /**
     * @return the dm_id
     */
    public String getDm_id() {
        return dm_id;
    }

    /**
     * @param dm_id the dm_id to set
     */
    public void setDm_id(String dm_id) {
        this.dm_id = dm_id;
    }

    /**
     * @return the area_id
     */
    public String getArea_id() {
        return area_id;
    }

    /**
     * @param area_id the area_id to set
     */
    public void setArea_id(String area_id) {
        this.area_id = area_id;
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

    public String getGuide_id() {
        return guide_id;
    }

    public void setGuide_id(String guide_id) {
        this.guide_id = guide_id;
    }

    /**
     * @return the dm_start
     */
    public String getDm_start() {
        return dm_start;
    }

    /**
     * @param dm_start the dm_start to set
     */
    public void setDm_start(String dm_start) {
        this.dm_start = dm_start;
    }

    /**
     * @return the dm_end
     */
    public String getDm_end() {
        return dm_end;
    }

    /**
     * @param dm_end the dm_end to set
     */
    public void setDm_end(String dm_end) {
        this.dm_end = dm_end;
    }

    /**
     * @return the dm_pc
     */
    public String getDm_pc() {
        return dm_pc;
    }

    /**
     * @param dm_pc the dm_pc to set
     */
    public void setDm_pc(String dm_pc) {
        this.dm_pc = dm_pc;
    }

    /**
     * @return the dm_cc
     */
    public String getDm_cc() {
        return dm_cc;
    }

    /**
     * @param dm_cc the dm_cc to set
     */
    public void setDm_cc(String dm_cc) {
        this.dm_cc = dm_cc;
    }

    /**
     * @return the dm_pick
     */
    public String getDm_pick() {
        return dm_pick;
    }

    /**
     * @param dm_pick the dm_pick to set
     */
    public void setDm_pick(String dm_pick) {
        this.dm_pick = dm_pick;
    }

    /**
     * @return the dm_car
     */
    public String getDm_car() {
        return dm_car;
    }

    /**
     * @param dm_car the dm_car to set
     */
    public void setDm_car(String dm_car) {
        this.dm_car = dm_car;
    }

    /**
     * @return the dm_detail
     */
    public String getDm_detail() {
        return dm_detail;
    }

    /**
     * @param dm_detail the dm_detail to set
     */
    public void setDm_detail(String dm_detail) {
        this.dm_detail = dm_detail;
    }

    /**
     * @return the dm_note
     */
    public String getDm_note() {
        return dm_note;
    }

    /**
     * @param dm_note the dm_note to set
     */
    public void setDm_note(String dm_note) {
        this.dm_note = dm_note;
    }

    /**
     * @return the dm_utime
     */
    public String getDm_utime() {
        return dm_utime;
    }

    /**
     * @param dm_utime the dm_utime to set
     */
    public void setDm_utime(String dm_utime) {
        this.dm_utime = dm_utime;
    }

    /**
     * @return the dm_status
     */
    public String getDm_status() {
        return dm_status;
    }

    /**
     * @param dm_status the dm_status to set
     */
    public void setDm_status(String dm_status) {
        this.dm_status = dm_status;
    }

}
