/*
 * Suggestion-list screen that takes everything from BaseYouListFragment and only fixes the data
 * source and the type "1".
 */
package com.sd.huoli20250208ent.longvideo;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

public class LongVideoListFragment extends BaseYouListFragment {

    @Override
    protected int getDataSource() {
        return GlobalStaticData.DATA_SOURCE_YOU_SUGGESTION;
    }

    @Override
    protected String getType(){
        return "1";
    }
}
