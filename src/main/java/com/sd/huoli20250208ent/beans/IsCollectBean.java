/*
 * Holds one is_fav flag as a string, with a getter and setter.
 */
package com.sd.huoli20250208ent.beans;

public class IsCollectBean {
    private String is_fav;

    public String getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }
}
