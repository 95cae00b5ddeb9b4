/*
 * One banner entry: a pic reference, caption text and a url, all plain strings, each with a getter
 * and setter.
 */
package com.sd.huoli20250208ent.beans;

public class BannerItem {
    private String pic;
    private String text;
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
