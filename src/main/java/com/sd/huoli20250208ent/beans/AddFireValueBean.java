/*
 * Holds one String, fire_value, with a plain getter and a setter that stores it unchecked.
 */
package com.sd.huoli20250208ent.beans;

public class AddFireValueBean {
    private String fire_value;

    public String getFire_value() {
        return fire_value;
    }

    public void setFire_value(String fire_value) {
        this.fire_value = fire_value;
    }
}
