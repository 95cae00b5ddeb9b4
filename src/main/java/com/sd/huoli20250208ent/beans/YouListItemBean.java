/*
 * One video list row holding video_id, title, pic, length, is_fav and the owning channel's id and
 * name. Each is a String with a plain getter and setter.
 */
package com.sd.huoli20250208ent.beans;

public class YouListItemBean {
    private String video_id;
    private String title;
    private String pic;
    /**
     * length is a String, unlike the int duration of VideoFormatBean, so it needs a parse before
     * any arithmetic or sorting.
     */
    private String length;
    /**
     * is_fav is a String flag, and this class fixes no encoding for its values.
     */
    private String is_fav;
    private String channel_id;
    private String channel_name;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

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
}
