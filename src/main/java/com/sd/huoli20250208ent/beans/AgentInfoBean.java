package com.sd.huoli20250208ent.beans;

/**
 * Carries six String values named for today's income, today's income count, today's invite count,
 * a balance and two percentages. Every value stays a String, so no count, amount or percentage is
 * parsed or range-checked here. Callers that do arithmetic must convert the text and handle null,
 * which is the value of any field never set. Getters return the stored reference, and setters
 * overwrite it without checks.
 */
public class AgentInfoBean {
    private String today_income;
    private String today_income_count;
    private String today_invite_count;
    private String balance;
    /**
     * The two percentage fields, one named for self and one for channel, are independent. No code
     * here relates them or requires them to sum to any total.
     */
    private String percent_self;
    private String percent_channel;

    public String getToday_income() {
        return today_income;
    }

    public void setToday_income(String today_income) {
        this.today_income = today_income;
    }

    public String getToday_income_count() {
        return today_income_count;
    }

    public void setToday_income_count(String today_income_count) {
        this.today_income_count = today_income_count;
    }

    public String getToday_invite_count() {
        return today_invite_count;
    }

    public void setToday_invite_count(String today_invite_count) {
        this.today_invite_count = today_invite_count;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPercent_self() {
        return percent_self;
    }

    public void setPercent_self(String percent_self) {
        this.percent_self = percent_self;
    }

    public String getPercent_channel() {
        return percent_channel;
    }

    public void setPercent_channel(String percent_channel) {
        this.percent_channel = percent_channel;
    }
}
