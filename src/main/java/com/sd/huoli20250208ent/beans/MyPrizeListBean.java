package com.sd.huoli20250208ent.beans;

import java.util.List;

/**
 * Holds one list of MyPrizeItemBean, stored and returned by reference and null until set.
 */
public class MyPrizeListBean {
    private List<MyPrizeItemBean> list;

    public List<MyPrizeItemBean> getList() {
        return list;
    }

    public void setList(List<MyPrizeItemBean> list) {
        this.list = list;
    }
}
