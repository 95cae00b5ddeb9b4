package com.sd.huoli20250208ent.beans;

import java.util.List;

/**
 * Holds one list of SessionItemBean, stored and returned by reference and null until set.
 */
public class SessionBean {
    private List<SessionItemBean> list;

    public List<SessionItemBean> getList() {
        return list;
    }

    public void setList(List<SessionItemBean> list) {
        this.list = list;
    }
}
