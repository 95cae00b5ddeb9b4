/*
 * One search result row: id, title, picture, length, publish and view_count, the channel's id and
 * name, and play_list_id with play_list_video_count. All are Strings with plain accessors and no
 * checks.
 */
package com.sd.huoli20250208ent.beans;

public class YouSearchListItemBean {
    private String id;
    private String title;
    private String pic;
    private String length;
    private String publish;
    /**
     * view_count is kept as text, so sorting or summing counts needs a parse first, and a null or
     * non-numeric value makes that parse fail.
     */
    private String view_count;
    private String channel_id;
    private String channel_name;
    /**
     * A row may carry playlist fields as well as its own id. This class does not decide whether a
     * row is a single video or a playlist, and it does not check that both playlist fields are set
     * together.
     */
    private String play_list_id;
    private String play_list_video_count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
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

    public String getPlay_list_id() {
        return play_list_id;
    }

    public void setPlay_list_id(String play_list_id) {
        this.play_list_id = play_list_id;
    }

    public String getPlay_list_video_count() {
        return play_list_video_count;
    }

    public void setPlay_list_video_count(String play_list_video_count) {
        this.play_list_video_count = play_list_video_count;
    }
}
