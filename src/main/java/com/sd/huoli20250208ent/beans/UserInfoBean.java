/*
 * Holds a user's full profile: identity and auth_code, vip details, contact fields, avatar, intro
 * and tags, balances, per-minute call settings and several flags. Every value except tags is a
 * String, so numbers, dates and flags arrive unparsed, and each caller must parse or compare them
 * itself. There is no validation and no derived state, and a field stays null until its setter
 * runs.
 */
package com.sd.huoli20250208ent.beans;

import java.util.List;

public class UserInfoBean {
    private String uid;
    private String username;
    private String auth_code;
    /**
     * vip_level and vip_end are kept as text, so any ordering or date comparison on them is left
     * to callers.
     */
    private String vip_level;
    private String vip_end;
    private String mobile;
    private String sex;
    private String birthday;
    private String cdn_avatar;
    private String intro;
    /**
     * This is the only field that is not a String; it holds whatever list was passed to setTags,
     * or null if none was set.
     */
    private List<String> tags;
    private String qq;
    private String vx;
    private String zfb;
    /**
     * money and huo_bi are Strings, so arithmetic needs a parse first, and a null or non-numeric
     * value makes that parse fail.
     */
    private String money;
    private String huo_bi;
    /**
     * Flag-like fields such as is_free_callme and is_wu_rao are Strings too; comparing with the
     * constant first, as in constant.equals(value), avoids a NullPointerException when the field
     * is unset.
     */
    private String is_free_callme;
    /**
     * The per-minute prices for video and voice are held as text, and no unit or range is enforced
     * here.
     */
    private String video_per_minute;
    private String voice_per_minute;
    private String is_wu_rao;
    private String guan_zhu_tip;
    private String web_down_url;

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

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getVip_end() {
        return vip_end;
    }

    public void setVip_end(String vip_end) {
        this.vip_end = vip_end;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCdn_avatar() {
        return cdn_avatar;
    }

    public void setCdn_avatar(String cdn_avatar) {
        this.cdn_avatar = cdn_avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Returns the stored list itself, not a copy, so any change made through it shows up in this
     * bean.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list are
     * seen here; null is accepted.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getVx() {
        return vx;
    }

    public void setVx(String vx) {
        this.vx = vx;
    }

    public String getZfb() {
        return zfb;
    }

    public void setZfb(String zfb) {
        this.zfb = zfb;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getHuo_bi() {
        return huo_bi;
    }

    public void setHuo_bi(String huo_bi) {
        this.huo_bi = huo_bi;
    }

    public String getIs_free_callme() {
        return is_free_callme;
    }

    public void setIs_free_callme(String is_free_callme) {
        this.is_free_callme = is_free_callme;
    }

    public String getVideo_per_minute() {
        return video_per_minute;
    }

    public void setVideo_per_minute(String video_per_minute) {
        this.video_per_minute = video_per_minute;
    }

    public String getVoice_per_minute() {
        return voice_per_minute;
    }

    public void setVoice_per_minute(String voice_per_minute) {
        this.voice_per_minute = voice_per_minute;
    }

    public String getIs_wu_rao() {
        return is_wu_rao;
    }

    public void setIs_wu_rao(String is_wu_rao) {
        this.is_wu_rao = is_wu_rao;
    }

    public String getGuan_zhu_tip() {
        return guan_zhu_tip;
    }

    public void setGuan_zhu_tip(String guan_zhu_tip) {
        this.guan_zhu_tip = guan_zhu_tip;
    }

    public String getWeb_down_url() {
        return web_down_url;
    }

    public void setWeb_down_url(String web_down_url) {
        this.web_down_url = web_down_url;
    }
}
