package com.sd.huoli20250208ent.beans;

/**
 * Holds one money record as six Strings: pay_user, from_user, pay_time, pay_money, percentage and
 * income. No member computes income from pay_money and percentage, so any relation between them
 * comes from whoever fills the bean. Each field starts null, and setters overwrite it without
 * checks.
 */
public class AgentMoneyRecordBean {
    private String pay_user;
    private String income;
    /**
     * pay_time is kept as text, so its format is whatever the caller stored.
     */
    private String pay_time;
    private String from_user;
    private String percentage;
    private String pay_money;

    public String getPay_user() {
        return pay_user;
    }

    public void setPay_user(String pay_user) {
        this.pay_user = pay_user;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getFrom_user() {
        return from_user;
    }

    public void setFrom_user(String from_user) {
        this.from_user = from_user;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }
}
