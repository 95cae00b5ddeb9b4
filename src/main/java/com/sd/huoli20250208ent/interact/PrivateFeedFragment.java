/*
 * A PersonalVideoListFragment variant for private feeds. It logs when its view is created, then leaves all
 * loading to the base class, supplying source 5 and the /feeds/getPrivateList path.
 */
package com.sd.huoli20250208ent.interact;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

public class PrivateFeedFragment extends PersonalVideoListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("mamz", "private oncreate");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getDataSource() {
        return GlobalStaticData.DATA_SOURCE_PERSONAL_PRIVATE;
    }

    @Override
    protected String getUrlPath() {
        return "/feeds/getPrivateList";
    }

}
