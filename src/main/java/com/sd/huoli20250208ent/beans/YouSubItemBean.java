/*
 * One channel entry with channel_id, channel_name and channel_pic. It holds the same details as
 * YouChannelInfoBean, but under channel_id instead of id, with plain accessors and no checks.
 */
package com.sd.huoli20250208ent.beans;

public class YouSubItemBean {
    private String channel_id;
    private String channel_name;
    private String channel_pic;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_pic() {
        return channel_pic;
    }

    public void setChannel_pic(String channel_pic) {
        this.channel_pic = channel_pic;
    }
}
