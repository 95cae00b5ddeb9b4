/*
 * One video row: a video id, an owner uid, a picture reference and a source reference, all
 * strings.
 */
package com.sd.huoli20250208ent.beans;

public class PersonalVideoListItemBean {
    private String id;
    private String uid;
    private String pic;
    /**
     * pic and src are set separately; nothing here derives one from the other.
     */
    private String src;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
