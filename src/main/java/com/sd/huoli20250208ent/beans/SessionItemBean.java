/*
 * One chat session row: its sid, a target user as a SessionItemTargetBean, the newest message
 * text, a time and an unread count.
 */
package com.sd.huoli20250208ent.beans;

public class SessionItemBean {
    private String sid;
    /**
     * target uses the same shape as MessageItemBean.user and stays null until set.
     */
    private SessionItemTargetBean target;
    private String new_msg;
    private String time;
    /**
     * unread_count is text, so showing a badge or testing for zero means parsing it first, and it
     * may be null.
     */
    private String unread_count;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public SessionItemTargetBean getTarget() {
        return target;
    }

    public void setTarget(SessionItemTargetBean target) {
        this.target = target;
    }

    public String getNew_msg() {
        return new_msg;
    }

    public void setNew_msg(String new_msg) {
        this.new_msg = new_msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }
}
