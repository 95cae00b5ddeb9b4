package com.sd.huoli20250208ent.beans;

public class ExchangeVipDayBean {
    private String day;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
