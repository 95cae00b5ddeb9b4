/*
 * One chat message: its id, an is_my flag, a type, the msg body, a duration, a time and a user as
 * a SessionItemTargetBean.
 */
package com.sd.huoli20250208ent.beans;

public class MessageItemBean {
    private String id;
    /**
     * is_my is a string flag, not a boolean; callers compare its text.
     */
    private String is_my;
    private String type;
    private String msg;
    /**
     * duration is text kept beside type and msg; nothing here ties it to a message type or parses
     * it.
     */
    private String duration;
    private String time;
    /**
     * user has the same SessionItemTargetBean shape as a session's target, and it stays null until
     * set.
     */
    private SessionItemTargetBean user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_my() {
        return is_my;
    }

    public void setIs_my(String is_my) {
        this.is_my = is_my;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public SessionItemTargetBean getUser() {
        return user;
    }

    public void setUser(SessionItemTargetBean user) {
        this.user = user;
    }
}
