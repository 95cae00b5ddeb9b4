package com.sd.huoli20250208ent.beans;

import java.util.List;

/**
 * Holds one list of MessageItemBean. setList stores the caller's reference rather than a copy.
 */
public class MessageBean {
    private List<MessageItemBean> list;

    public List<MessageItemBean> getList() {
        return list;
    }

    public void setList(List<MessageItemBean> list) {
        this.list = list;
    }
}
