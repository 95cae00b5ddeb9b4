/*
 * One hot-video row: the ids id, uid and photo_id, a picture and a source reference, scheme text,
 * a favourite flag and a fire_value, all kept as strings.
 */
package com.sd.huoli20250208ent.beans;

public class HotVideoListItemBean {
    private String id;
    private String uid;
    private String pic;
    private String src;
    private String photo_id;
    private String scheme;
    /**
     * is_fav is text, not a boolean; callers compare its string value.
     */
    private String is_fav;
    /**
     * fire_value is text as well, so sorting or adding values needs a parse first, with null
     * possible until it is set.
     */
    private String fire_value;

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

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public String getFire_value() {
        return fire_value;
    }

    public void setFire_value(String fire_value) {
        this.fire_value = fire_value;
    }
}
