package com.sd.huoli20250208ent.beans;

/**
 * Holds one String, huo_bi, stored as text and null until set.
 */
public class SendGiftBean {
    private String huo_bi;

    public String getHuo_bi() {
        return huo_bi;
    }

    public void setHuo_bi(String huo_bi) {
        this.huo_bi = huo_bi;
    }
}
