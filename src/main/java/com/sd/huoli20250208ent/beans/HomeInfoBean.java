/*
 * A user's profile: uid, username, avatar, age, sex, province, city, intro text, an online flag, a
 * tag list and a follow flag, each with a getter and setter.
 */
package com.sd.huoli20250208ent.beans;

import java.util.List;

public class HomeInfoBean {
    private String uid;
    private String username;
    private String avatar;
    /**
     * age is kept as text, so ordering or arithmetic on it needs a parse first.
     */
    private String age;
    private String sex;
    private String province;
    private String city;
    private String intro;
    /**
     * is_online is a string flag; callers test it by comparing text, not as a boolean.
     */
    private String is_online;
    /**
     * tags stays null until set, and getTags hands back the same list object, not a copy.
     */
    private List<String> tags;
    /**
     * is_follow is also a text flag, like is_online. Changing follow state means writing a new
     * string through setIs_follow.
     */
    private String is_follow;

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIs_online() {
        return is_online;
    }

    public void setIs_online(String is_online) {
        this.is_online = is_online;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }
}
