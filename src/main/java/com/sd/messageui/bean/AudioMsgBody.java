/*
 * A voice message body: the inherited file fields plus the clip length that the chat row prints
 * with a quote sign.
 */
package com.sd.messageui.bean;

public class AudioMsgBody extends FileMsgBody {
    /** In seconds. */
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
