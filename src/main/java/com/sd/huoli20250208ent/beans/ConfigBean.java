package com.sd.huoli20250208ent.beans;

/**
 * Gathers settings as seventeen fields: fifteen Strings (hosts, version and download links, notes,
 * notice, an update flag, a map link and an invite amount) and two nested beans, price of type
 * ConfigMemberInfoBean and you_host of type ConfigHostBean. Every member is a plain accessor.
 * Nothing here joins a host with a path, compares versions or reads the update flag. All fields
 * start null, so a caller reading a nested bean must check it before calling its getters.
 */
public class ConfigBean {
    private String api_host;
    /**
     * price is a nested bean rather than a String, so getPrice() can return null, and callers must
     * check it before reading from it.
     */
    private ConfigMemberInfoBean price;
    /**
     * new_version is text, so comparing it with an installed version, numerically or otherwise, is
     * left to the caller.
     */
    private String new_version;
    private String new_apk_url;
    private String ks_app_url;
    private String app_down_url;
    private String kan_note;
    private String share_note;
    /**
     * force_update is a String, not a boolean, so a caller must compare its text to decide. This
     * class holds no rule for which value means forced.
     */
    private String force_update;
    private String update_log;
    private String notice;
    private String cdn_host;
    private String up_host;
    private String map_url;
    /**
     * invite_money is stored as text and is not parsed.
     */
    private String invite_money;
    private String ws_host;
    /**
     * you_host holds the data, play and down hosts of ConfigHostBean. It is null until setYou_host
     * is called.
     */
    private ConfigHostBean you_host;

    public String getApi_host() {
        return api_host;
    }

    public void setApi_host(String api_host) {
        this.api_host = api_host;
    }

    public String getUp_host() {
        return up_host;
    }

    public void setUp_host(String up_host) {
        this.up_host = up_host;
    }

    public ConfigMemberInfoBean getPrice() {
        return price;
    }

    public void setPrice(ConfigMemberInfoBean price) {
        this.price = price;
    }

    public String getNew_version() {
        return new_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public String getNew_apk_url() {
        return new_apk_url;
    }

    public void setNew_apk_url(String new_apk_url) {
        this.new_apk_url = new_apk_url;
    }

    public String getKs_app_url() {
        return ks_app_url;
    }

    public void setKs_app_url(String ks_app_url) {
        this.ks_app_url = ks_app_url;
    }

    public String getApp_down_url() {
        return app_down_url;
    }

    public void setApp_down_url(String app_down_url) {
        this.app_down_url = app_down_url;
    }

    public String getKan_note() {
        return kan_note;
    }

    public void setKan_note(String kan_note) {
        this.kan_note = kan_note;
    }

    public String getShare_note() {
        return share_note;
    }

    public void setShare_note(String share_note) {
        this.share_note = share_note;
    }

    public String getForce_update() {
        return force_update;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public String getCdn_host() {
        return cdn_host;
    }

    public void setCdn_host(String cdn_host) {
        this.cdn_host = cdn_host;
    }

    public String getWs_host() {
        return ws_host;
    }

    public void setWs_host(String ws_host) {
        this.ws_host = ws_host;
    }

    public ConfigHostBean getYou_host() {
        return you_host;
    }

    public void setYou_host(ConfigHostBean you_host) {
        this.you_host = you_host;
    }

    public String getMap_url() {
        return map_url;
    }

    public void setMap_url(String map_url) {
        this.map_url = map_url;
    }

    public String getInvite_money() {
        return invite_money;
    }

    public void setInvite_money(String invite_money) {
        this.invite_money = invite_money;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
