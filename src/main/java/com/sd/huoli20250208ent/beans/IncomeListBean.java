/*
 * Wraps one list of IncomeListItemBean rows; the list is null until set, and getList returns that
 * same list.
 */
package com.sd.huoli20250208ent.beans;

import java.util.List;

public class IncomeListBean {
    private List<IncomeListItemBean> list;

    public List<IncomeListItemBean> getList() {
        return list;
    }

    public void setList(List<IncomeListItemBean> list) {
        this.list = list;
    }
}
