/*
 * A note string plus a list of PrizeItemBean entries. Both stay null until set, and getList
 * returns the held list itself.
 */
package com.sd.huoli20250208ent.beans;

import java.util.List;

public class PrizeListBean {
    private String note;
    private List<PrizeItemBean> list;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<PrizeItemBean> getList() {
        return list;
    }

    public void setList(List<PrizeItemBean> list) {
        this.list = list;
    }
}
