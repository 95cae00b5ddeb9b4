/*
 * Holds one channel's id, name and picture as Strings with plain getters and setters.
 * YouSubItemBean carries the same details but under channel_id rather than id.
 */
package com.sd.huoli20250208ent.beans;

public class YouChannelInfoBean {
    private String id;
    private String channel_name;
    private String channel_pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
