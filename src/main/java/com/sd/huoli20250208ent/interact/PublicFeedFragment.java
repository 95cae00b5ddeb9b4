/*
 * Feed list that loads the public-list path with data source 4; onCreateView only logs before
 * delegating to the base fragment's view creation.
 */
package com.sd.huoli20250208ent.interact;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

public class PublicFeedFragment extends PersonalVideoListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("mamz","public oncreate");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getDataSource() {
        return GlobalStaticData.DATA_SOURCE_PERSONAL_PUBLIC;
    }

    @Override
    protected String getUrlPath() {
        return "/feeds/getPublicList";
    }
}
