/*
 * One entry of a host list: a title, a cpu value and a host, all kept as Strings with no parsing
 * or checks.
 */
package com.sd.huoli20250208ent.beans;

public class YouHostListItemBean {
    private String title;
    private String cpu;
    private String host;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
