/*
 * A HotVideoFragment variant that overrides only its data-source key, set to DATA_SOURCE_RANDOM,
 * and its request path.
 */
package com.sd.huoli20250208ent.homeui;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

public class RandomVideoFragment extends HotVideoFragment {

    @Override
    protected int getDataSource() {
        return GlobalStaticData.DATA_SOURCE_RANDOM;
    }

    @Override
    protected String getUrlPath() {
        return "/hot_video/getRandList";
    }
}
