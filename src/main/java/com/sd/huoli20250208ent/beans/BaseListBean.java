/*
 * Generic wrapper around one list of T; the list stays null until set.
 */
package com.sd.huoli20250208ent.beans;

import java.util.List;

public class BaseListBean<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
