package com.sd.huoli20250208ent.beans;

import java.util.List;

/**
 * Groups two lists of BannerItem under separate fields. Setters store the caller's list reference,
 * and getters hand back that same reference, so changing the list elsewhere also changes what this
 * bean returns. Either list is null until it is set.
 */
public class BannerList {
    private List<BannerItem> huan_deng_list;
    private List<BannerItem> live_platform_list;

    public List<BannerItem> getHuan_deng_list() {
        return huan_deng_list;
    }

    public void setHuan_deng_list(List<BannerItem> huan_deng_list) {
        this.huan_deng_list = huan_deng_list;
    }

    public List<BannerItem> getLive_platform_list() {
        return live_platform_list;
    }

    public void setLive_platform_list(List<BannerItem> live_platform_list) {
        this.live_platform_list = live_platform_list;
    }
}
