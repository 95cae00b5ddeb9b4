/*
 * One income record: a username and a from_username, the income, a percent, a price and a creation
 * stamp, all strings.
 */
package com.sd.huoli20250208ent.beans;

public class IncomeListItemBean {
    private String username;
    private String from_username;
    /**
     * income, percent and price are separate strings. Nothing here works one out from the others
     * or checks that they agree, and each needs parsing before any math.
     */
    private String income;
    private String percent;
    private String price;
    private String create_at;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
