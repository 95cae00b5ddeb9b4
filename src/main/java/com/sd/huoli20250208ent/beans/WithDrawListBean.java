package com.sd.huoli20250208ent.beans;

import java.util.List;

/**
 * Holds one list of WithdrawListItemBean, the three-String record defined alongside it. The list
 * is null until set.
 */
public class WithDrawListBean {
    private List<WithdrawListItemBean> list;

    public List<WithdrawListItemBean> getList() {
        return list;
    }

    public void setList(List<WithdrawListItemBean> list) {
        this.list = list;
    }
}
