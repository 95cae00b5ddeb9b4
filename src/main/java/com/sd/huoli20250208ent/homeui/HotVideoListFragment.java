package com.sd.huoli20250208ent.homeui;

public class HotVideoListFragment extends HotVideoFragment {

    @Override
    protected int getDataSource() {
        // Selects data source 1 for the shared HotVideoFragment loading.
        return 1;
    }

    @Override
    protected String getUrlPath() {
        return "/hot_video/getList";
    }
}
