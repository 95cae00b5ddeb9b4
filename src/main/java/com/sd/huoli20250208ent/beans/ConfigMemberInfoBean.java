/*
 * Eight string values keyed by term: one, two, three and six months, one, two and three years, and
 * forever. Each has a getter and setter.
 */
package com.sd.huoli20250208ent.beans;

public class ConfigMemberInfoBean {
    /**
     * Each value is kept as the text it arrives as. Nothing here turns it into a number, so
     * callers parse it and handle null themselves.
     */
    private String month1;
    private String month2;
    private String month3;
    private String month6;
    private String year1;
    private String year2;
    private String year3;
    /**
     * forever is its own field and is not derived from any of the others.
     */
    private String forever;

    public String getMonth1() {
        return month1;
    }

    public void setMonth1(String month1) {
        this.month1 = month1;
    }

    public String getMonth2() {
        return month2;
    }

    public void setMonth2(String month2) {
        this.month2 = month2;
    }

    public String getMonth3() {
        return month3;
    }

    public void setMonth3(String month3) {
        this.month3 = month3;
    }

    public String getMonth6() {
        return month6;
    }

    public void setMonth6(String month6) {
        this.month6 = month6;
    }

    public String getYear1() {
        return year1;
    }

    public void setYear1(String year1) {
        this.year1 = year1;
    }

    public String getYear2() {
        return year2;
    }

    public void setYear2(String year2) {
        this.year2 = year2;
    }

    public String getYear3() {
        return year3;
    }

    public void setYear3(String year3) {
        this.year3 = year3;
    }

    public String getForever() {
        return forever;
    }

    public void setForever(String forever) {
        this.forever = forever;
    }
}
