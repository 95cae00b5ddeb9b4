package com.sd.huoli20250208ent.beans;

/**
 * Exposes public fields with no accessors; id and state default to 0 and key defaults to null.
 */
public class DownloadExtraBean {
    public int id;
    public String key;
    public int state;
}
