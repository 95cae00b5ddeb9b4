/*
 * Holds a single url string, which is null until setUrl runs.
 */
package com.sd.huoli20250208ent.beans;

public class WxPayResultBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
