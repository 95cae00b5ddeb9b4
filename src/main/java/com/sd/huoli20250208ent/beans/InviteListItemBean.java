/*
 * One invitation record: a username, a from_username and a creation stamp, all kept as strings.
 */
package com.sd.huoli20250208ent.beans;

public class InviteListItemBean {
    private String username;
    private String from_username;
    /**
     * create_at is raw text; no parsing or format check happens here.
     */
    private String create_at;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
