/*
 * A prize record: its name and a creation stamp, both strings, each with a getter and setter.
 */
package com.sd.huoli20250208ent.beans;

public class MyPrizeItemBean {
    private String name;
    private String create_at;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
