package com.sd.huoli20250208ent.beans;

/**
 * Holds all_invite_count and today_invite_count as Strings. Nothing here checks that the today
 * figure fits within the all figure; each value is stored as given and starts null.
 */
public class InviteStateBean {
    private String all_invite_count;
    private String today_invite_count;

    public String getAll_invite_count() {
        return all_invite_count;
    }

    public void setAll_invite_count(String all_invite_count) {
        this.all_invite_count = all_invite_count;
    }

    public String getToday_invite_count() {
        return today_invite_count;
    }

    public void setToday_invite_count(String today_invite_count) {
        this.today_invite_count = today_invite_count;
    }
}
