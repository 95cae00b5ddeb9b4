/*
 * Holds one task entry as Strings: id, name, picture, intro text and url. Setters store values
 * exactly as given with no checks, so any field stays null until set and may be empty.
 */
package com.sd.huoli20250208ent.beans;

public class TaskItemBean {
    private String id;
    private String name;
    private String pic;
    private String intro;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
