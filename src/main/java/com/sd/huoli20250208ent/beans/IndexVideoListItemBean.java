/*
 * One video list row: an id, a title, a picture reference and a length, all strings.
 */
package com.sd.huoli20250208ent.beans;

public class IndexVideoListItemBean {
    private String id;
    private String title;
    private String pic;
    /**
     * length is kept as text. Nothing here gives its unit or parses it, so any duration math needs
     * a parse first.
     */
    private String length;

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
}
