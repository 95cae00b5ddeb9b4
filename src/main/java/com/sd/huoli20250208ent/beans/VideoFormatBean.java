/*
 * Describes one video and the formats it can be fetched in: id, title, picture, duration, channel,
 * and a list of VideoFormatItemBean entries, one per format. Every setter stores its value as
 * given, with no checks.
 */
package com.sd.huoli20250208ent.beans;

import java.util.List;

public class VideoFormatBean {
    private String video_id;
    private String title;
    private String pic;
    /**
     * duration is the only numeric field. It reads 0 when never set, unlike the String fields,
     * which read null.
     */
    private int duration;
    private String channel_id;
    private String channel_name;
    private List<VideoFormatItemBean> video_list;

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    /**
     * Returns the stored list itself, which is null until setVideo_list runs.
     */
    public List<VideoFormatItemBean> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(List<VideoFormatItemBean> video_list) {
        this.video_list = video_list;
    }
}
