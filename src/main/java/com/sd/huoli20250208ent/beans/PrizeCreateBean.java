package com.sd.huoli20250208ent.beans;

/**
 * Holds one String, prize_id, with a getter and a setter that stores it unchecked.
 */
public class PrizeCreateBean {
    private String prize_id;

    public String getPrize_id() {
        return prize_id;
    }

    public void setPrize_id(String prize_id) {
        this.prize_id = prize_id;
    }
}
