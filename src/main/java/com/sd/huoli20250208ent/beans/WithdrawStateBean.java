/*
 * Holds a money amount and a count, both as unparsed Strings that read null until set.
 */
package com.sd.huoli20250208ent.beans;

public class WithdrawStateBean {
    private String money;
    private String count;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
