package com.sd.huoli20250208ent.beans;

import java.util.List;

/**
 * Holds one list of InviteListItemBean by reference. The list is null until setList is called.
 */
public class InviteListBean {
    private List<InviteListItemBean> list;

    public List<InviteListItemBean> getList() {
        return list;
    }

    public void setList(List<InviteListItemBean> list) {
        this.list = list;
    }
}
