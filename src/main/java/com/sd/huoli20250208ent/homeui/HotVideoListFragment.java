package com.sd.huoli20250208ent.homeui;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

public class HotVideoListFragment extends HotVideoFragment {

    @Override
    protected int getDataSource() {
        // Selects the hot data source for the shared HotVideoFragment loading.
        return GlobalStaticData.DATA_SOURCE_HOT;
    }

    @Override
    protected String getUrlPath() {
        return "/hot_video/getList";
    }
}
