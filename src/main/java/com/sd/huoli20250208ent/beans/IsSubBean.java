package com.sd.huoli20250208ent.beans;

/**
 * Holds is_sub as a String, not a boolean, so callers must interpret its text.
 */
public class IsSubBean {
    private String is_sub;

    public String getIs_sub() {
        return is_sub;
    }

    public void setIs_sub(String is_sub) {
        this.is_sub = is_sub;
    }
}
