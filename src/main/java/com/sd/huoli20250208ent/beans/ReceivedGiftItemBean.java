/*
 * One received-gift record: a message, a money amount and a creation stamp.
 */
package com.sd.huoli20250208ent.beans;

public class ReceivedGiftItemBean {
    private String msg;
    /**
     * money is text, so summing or comparing amounts needs a parse first, with null possible until
     * it is set.
     */
    private String money;
    private String create_at;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
