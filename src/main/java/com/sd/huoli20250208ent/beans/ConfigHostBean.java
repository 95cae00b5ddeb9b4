package com.sd.huoli20250208ent.beans;

/**
 * Holds three host Strings named data_host, play_host and down_host, and is the type of the
 * you_host field in ConfigBean. Each starts null, and setters store values without trimming them
 * or checking their form.
 */
public class ConfigHostBean {
    private String data_host;
    private String play_host;
    private String down_host;

    public String getData_host() {
        return data_host;
    }

    public void setData_host(String data_host) {
        this.data_host = data_host;
    }

    public String getPlay_host() {
        return play_host;
    }

    public void setPlay_host(String play_host) {
        this.play_host = play_host;
    }

    public String getDown_host() {
        return down_host;
    }

    public void setDown_host(String down_host) {
        this.down_host = down_host;
    }
}
