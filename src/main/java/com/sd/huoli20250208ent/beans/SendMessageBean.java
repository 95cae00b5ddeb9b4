/*
 * Holds one mid string with a getter and setter.
 */
package com.sd.huoli20250208ent.beans;

public class SendMessageBean {
    private String mid;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
