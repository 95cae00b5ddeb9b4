package com.sd.huoli20250208ent.beans;

import java.util.List;

/**
 * Holds one list of ChannelListItemBean. The getter returns the stored reference, which is null
 * until setList is called.
 */
public class ChannelListBean {
    private List<ChannelListItemBean> list;

    public List<ChannelListItemBean> getList() {
        return list;
    }

    public void setList(List<ChannelListItemBean> list) {
        this.list = list;
    }
}
