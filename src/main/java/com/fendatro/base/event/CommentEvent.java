/*
 * Carries an rm_id and its comment content, both fixed at construction and exposed through
 * getters.
 */
package com.fendatro.base.event;

public class CommentEvent {
    private String rm_content;
    private String rm_id;

    public CommentEvent(String rm_id, String rm_content) {
        this.rm_id = rm_id;
        this.rm_content = rm_content;
    }

    public String getRm_id() {
        return rm_id;
    }

    public String getRm_content() {
        return rm_content;
    }
}
