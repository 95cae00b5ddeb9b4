/*
 * Reuses BaseYouListFragment's list loading and only supplies type "3" and data source 9.
 */
package com.sd.huoli20250208ent.longvideo;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

public class HistoryListFragment extends BaseYouListFragment {
    public HistoryListFragment() {
        super();
    }

    @Override
    protected String getType() {return "3";};
    @Override
    protected int getDataSource(){return GlobalStaticData.DATA_SOURCE_YOU_MOVIE;}
}
