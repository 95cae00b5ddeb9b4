/*
 * A video body adding a thumbnail and a length; ChatAdapter loads extra when it is non-empty, else
 * thumbUrl, and writes the duration after a play sign.
 */
package com.sd.messageui.bean;

public class VideoMsgBody extends FileMsgBody {
    /** The local path of the first-frame thumbnail. */
    private String extra;
    private String thumbUrl;
    /** In seconds. */
    private long duration;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
