/*
 * Pairs an rm_id with reply content; setters let both be changed after construction.
 */
package com.fendatro.base.event;

/**
 * 回复事件
 */
public class EventReply {
    private String rm_id;
    private String replyContent;

    public EventReply(String rm_id, String replyContent) {
        this.rm_id = rm_id;
        this.replyContent = replyContent;
    }

    public String getRm_id() {
        return rm_id;
    }

    public void setRm_id(String rm_id) {
        this.rm_id = rm_id;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
