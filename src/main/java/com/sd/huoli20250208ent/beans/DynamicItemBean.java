/*
 * One feed entry: the poster's uid, username, avatar, age, sex, province, city and online flag,
 * then the post's msg and msg_type, a creation stamp and a tag list. All are reached through
 * getter and setter pairs.
 */
package com.sd.huoli20250208ent.beans;

import java.util.List;

public class DynamicItemBean {
    private String uid;
    private String username;
    private String avatar;
    /**
     * age is a string, so any numeric use needs the caller to parse it first.
     */
    private String age;
    private String sex;
    private String province;
    private String city;
    /**
     * is_online is text, not a boolean, so callers compare its string value; nothing here fixes
     * which values are allowed.
     */
    private String is_online;
    private String msg;
    /**
     * msg_type sits beside msg as text; nothing in this class links the two or checks the type.
     */
    private String msg_type;
    private String create_at;
    /**
     * tags stays null until set. getTags returns the held list itself, so changes made through it
     * show in this bean.
     */
    private List<String> tags;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIs_online() {
        return is_online;
    }

    public void setIs_online(String is_online) {
        this.is_online = is_online;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
