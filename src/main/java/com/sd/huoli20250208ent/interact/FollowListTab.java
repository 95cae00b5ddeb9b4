/*
 * Configures ServiceListActivity as the follow list, loading /follow/getList with dots hidden.
 */
package com.sd.huoli20250208ent.interact;

public class FollowListTab extends ServiceListActivity{
    @Override
    protected String getTitleText() {
        return "关注";
    }

    @Override
    protected String getUrlPath() {
        return "/follow/getList";
    }

    @Override
    protected boolean isShowDot() {
        return false;
    }
}
