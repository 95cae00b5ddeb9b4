/*
 * Configures ServiceListActivity as the fans list, loading /fans/getList with dots hidden.
 */
package com.sd.huoli20250208ent.interact;

public class FansListTab extends ServiceListActivity {

    @Override
    protected String getTitleText() {
        return "粉丝";
    }

    @Override
    protected String getUrlPath() {
        return "/fans/getList";
    }

    @Override
    protected boolean isShowDot() {
        return false;
    }

}
