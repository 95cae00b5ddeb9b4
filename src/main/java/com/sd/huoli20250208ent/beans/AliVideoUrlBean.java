package com.sd.huoli20250208ent.beans;

/**
 * Wraps one String, src, in a package-private field, so classes in this package can also read it
 * without the accessors.
 */
public class AliVideoUrlBean {
    String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
