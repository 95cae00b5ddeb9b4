package com.sd.huoli20250208ent.beans;

/**
 * Extends YouListBean, so it carries is_end, params and video_list. It adds one channel_info field
 * of type YouChannelInfoBean, which is null until set.
 */
public class YouChannelListBean extends YouListBean {
    private YouChannelInfoBean channel_info;

    public YouChannelInfoBean getChannel_info() {
        return channel_info;
    }

    public void setChannel_info(YouChannelInfoBean channel_info) {
        this.channel_info = channel_info;
    }
}
