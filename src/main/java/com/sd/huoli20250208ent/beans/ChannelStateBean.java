package com.sd.huoli20250208ent.beans;

/**
 * Holds three Strings: count, percent_channel and level. None is parsed here, so a numeric count
 * or level must be converted by the caller. Each field stays null until it is set.
 */
public class ChannelStateBean {
    private String count;
    private String percent_channel;
    private String level;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPercent_channel() {
        return percent_channel;
    }

    public void setPercent_channel(String percent_channel) {
        this.percent_channel = percent_channel;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
