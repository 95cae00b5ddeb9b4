/*
 * One channel list row: a user id, a user name and a creation stamp, all kept as strings.
 */
package com.sd.huoli20250208ent.beans;

public class ChannelListItemBean {
    private String uid;
    private String username;
    /**
     * create_at is raw text; nothing here parses it or checks its format.
     */
    private String create_at;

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

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
