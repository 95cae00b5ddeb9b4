/*
 * Plain data holder for share details: a url, a code and two note strings. Each is set and read
 * through its own setter and getter with no checks, and stays null until set.
 */
package com.sd.huoli20250208ent.beans;

public class ShareInfoBean {
    private String url;
    private String code;
    private String note_1;
    private String note_2;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNote_1() {
        return note_1;
    }

    public void setNote_1(String note_1) {
        this.note_1 = note_1;
    }

    public String getNote_2() {
        return note_2;
    }

    public void setNote_2(String note_2) {
        this.note_2 = note_2;
    }
}
