package com.sd.huoli20250208ent.beans;

/**
 * Holds vip_end as a String, so any date parsing is left to callers.
 */
public class ExpireDateBean {
    private String vip_end;

    public String getVip_end() {
        return vip_end;
    }

    public void setVip_end(String vip_end) {
        this.vip_end = vip_end;
    }
}
