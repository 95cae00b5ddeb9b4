/*
 * Holds a user's uid, username and auth_code as Strings. It has no logic: each getter returns
 * exactly what its setter last stored, or null.
 */
package com.sd.huoli20250208ent.beans;

public class UserBean {
    private String uid;
    private String username;
    private String auth_code;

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

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }
}
