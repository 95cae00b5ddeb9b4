package com.sd.huoli20250208ent.beans;

import java.util.List;

/**
 * Holds one page of results: is_end, a params bean of type YouPageParamsBean and a video_list of
 * YouSearchListItemBean. YouChannelListBean inherits all three.
 */
public class YouListBean {
    /**
     * is_end is a String rather than a boolean, so a caller that stops loading pages must compare
     * its text. It is null until set.
     */
    private String is_end;
    private YouPageParamsBean params;
    private List<YouSearchListItemBean> video_list;

    public String getIs_end() {
        return is_end;
    }

    public void setIs_end(String is_end) {
        this.is_end = is_end;
    }

    public YouPageParamsBean getParams() {
        return params;
    }

    public void setParams(YouPageParamsBean params) {
        this.params = params;
    }

    public List<YouSearchListItemBean> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(List<YouSearchListItemBean> video_list) {
        this.video_list = video_list;
    }
}
