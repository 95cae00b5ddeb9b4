/*
 * An image body that adds a thumbnail as a local path and as a url; ChatAdapter tries the local
 * thumbnail, then the full local file, then this url.
 */
package com.sd.messageui.bean;

public class ImageMsgBody extends FileMsgBody {
    private String thumbPath;
    private String thumbUrl;

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
