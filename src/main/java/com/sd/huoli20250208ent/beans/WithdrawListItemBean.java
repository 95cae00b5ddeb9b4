package com.sd.huoli20250208ent.beans;

/**
 * Holds one record as three Strings: create_at, money and zfb. None is parsed or checked, so
 * callers must convert money themselves, and create_at keeps whatever text format was stored.
 */
public class WithdrawListItemBean {
    private String create_at;
    private String money;
    private String zfb;

    public String getZfb() {
        return zfb;
    }

    public void setZfb(String zfb) {
        this.zfb = zfb;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
