package com.sd.huoli20250208ent.beans;

import java.util.List;

/**
 * Holds one list of HotVideoListItemBean, the same element type HotVideoListBean uses. The list is
 * null until set.
 */
public class FavoriteVideoListBean {
    private List<HotVideoListItemBean> list;

    public List<HotVideoListItemBean> getList() {
        return list;
    }

    public void setList(List<HotVideoListItemBean> list) {
        this.list = list;
    }
}
