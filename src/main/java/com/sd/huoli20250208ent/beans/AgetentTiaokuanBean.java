/*
 * Holds one HTML string, read and written through a getter and setter.
 */
package com.sd.huoli20250208ent.beans;

public class AgetentTiaokuanBean {
    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
