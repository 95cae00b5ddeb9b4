package com.sd.huoli20250208ent.beans;

/**
 * Holds two Strings, all_income and all_income_count. Both are kept unparsed, so callers must
 * convert them and check for null before computing totals or averages.
 */
public class IncomeStateBean {
    private String all_income;
    private String all_income_count;

    public String getAll_income() {
        return all_income;
    }

    public void setAll_income(String all_income) {
        this.all_income = all_income;
    }

    public String getAll_income_count() {
        return all_income_count;
    }

    public void setAll_income_count(String all_income_count) {
        this.all_income_count = all_income_count;
    }
}
