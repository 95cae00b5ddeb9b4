/*
 * Two gift totals kept as strings, total and today; nothing here computes either from
 * ReceivedGiftItemBean records.
 */
package com.sd.huoli20250208ent.beans;

public class ReceivedGiftStatisticsBean {
    private String total;
    private String today;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }
}
