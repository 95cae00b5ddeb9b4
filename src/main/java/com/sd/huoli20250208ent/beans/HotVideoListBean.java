package com.sd.huoli20250208ent.beans;

import java.util.List;

/**
 * Pairs a stat object of type HotVideoListStateBean with a list of HotVideoListItemBean. The two
 * are set independently, so one can be null while the other is filled.
 */
public class HotVideoListBean {
    private HotVideoListStateBean stat;
    private List<HotVideoListItemBean> list;

    public HotVideoListStateBean getStat() {
        return stat;
    }

    public void setStat(HotVideoListStateBean stat) {
        this.stat = stat;
    }

    public List<HotVideoListItemBean> getList() {
        return list;
    }

    public void setList(List<HotVideoListItemBean> list) {
        this.list = list;
    }
}
