/*
 * The user shape shared by SessionItemBean.target and MessageItemBean.user: a uid, a username and
 * an avatar, all strings with getters and setters.
 */
package com.sd.huoli20250208ent.beans;

public class SessionItemTargetBean {
    private String uid;
    private String username;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
