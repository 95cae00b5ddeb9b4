package com.sd.huoli20250208ent.beans;

import java.util.List;

/**
 * Holds uid, username and avatar Strings, two Strings named you_fav and you_sub, and two lists:
 * fav_list of YouMoreListItemBean and sub_list of YouSubItemBean. All fields are set
 * independently, so nothing ties you_fav or you_sub to the contents or size of either list. Lists
 * are stored and returned by reference, and every field is null until set.
 */
public class YouSubBean {
    private String uid;
    private String username;
    private String avatar;
    private String you_fav;
    private String you_sub;
    /**
     * The two lists have different element types, so code that walks both must handle each type
     * separately.
     */
    private List<YouMoreListItemBean> fav_list;
    private List<YouSubItemBean> sub_list;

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

    public String getYou_fav() {
        return you_fav;
    }

    public void setYou_fav(String you_fav) {
        this.you_fav = you_fav;
    }

    public String getYou_sub() {
        return you_sub;
    }

    public void setYou_sub(String you_sub) {
        this.you_sub = you_sub;
    }

    public List<YouMoreListItemBean> getFav_list() {
        return fav_list;
    }

    public void setFav_list(List<YouMoreListItemBean> fav_list) {
        this.fav_list = fav_list;
    }

    public List<YouSubItemBean> getSub_list() {
        return sub_list;
    }

    public void setSub_list(List<YouSubItemBean> sub_list) {
        this.sub_list = sub_list;
    }
}
