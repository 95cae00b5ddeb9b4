/*
 * A concrete feed list that stores its data under GlobalStaticData source 8 and requests feed type
 * "2".
 */
package com.sd.huoli20250208ent.longvideo;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

public class YouFeedFragment extends BaseYouListFragment {
    @Override
    protected int getDataSource() {
        return GlobalStaticData.DATA_SOURCE_YOU_MUSIC;
    }

    @Override
    protected String getType() {
        return "2";
    }
}
