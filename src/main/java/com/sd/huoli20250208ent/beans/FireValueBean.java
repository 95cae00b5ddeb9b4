package com.sd.huoli20250208ent.beans;

/**
 * Holds four Strings: uid, vip_level, fire_value and note. It shares the fire_value name with
 * AddFireValueBean, which holds only that one field. Both classes keep the value as text, so
 * neither sums or compares it, and each field stays null until set.
 */
public class FireValueBean {
    private String uid;
    private String vip_level;
    private String fire_value;
    private String note;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getFire_value() {
        return fire_value;
    }

    public void setFire_value(String fire_value) {
        this.fire_value = fire_value;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
