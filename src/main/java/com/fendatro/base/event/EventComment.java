/*
 * Holds either an od_id and rm_id pair, leaving notice_type at -1, or a notice_type, leaving both
 * ids null, depending on which constructor is used.
 */
package com.fendatro.base.event;

/**
 * 评论相关的事件
 */
public class EventComment {
    private String od_id, rm_id;
    //默认是-1
    private int notice_type = -1;

    public EventComment(String od_id, String rm_id) {
        this.od_id = od_id;
        this.rm_id = rm_id;
    }

    public String getOd_id() {
        return od_id;
    }

    public String getRm_id() {
        return rm_id;
    }

    public EventComment(int notice_type) {
        this.notice_type = notice_type;
    }

    public int getNotice_type() {
        return notice_type;
    }
}
