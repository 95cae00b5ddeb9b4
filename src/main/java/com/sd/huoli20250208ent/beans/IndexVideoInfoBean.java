/*
 * Two values for one video: a favourite flag and a share url, both strings with getters and
 * setters.
 */
package com.sd.huoli20250208ent.beans;

public class IndexVideoInfoBean {
    /**
     * is_fav is text, read by comparing its string value.
     */
    private String is_fav;
    private String share_url;

    public String getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
