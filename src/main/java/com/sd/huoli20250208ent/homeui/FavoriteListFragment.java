/*
 * Reuses the hot-video list to show the user's favorites: it swaps in the data-source tag and
 * request path that the parent fragment uses to fetch items. Once the parent has built its
 * adapter, it adds an empty-state message.
 */
package com.sd.huoli20250208ent.homeui;

import android.os.Bundle;
import android.view.View;

import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.utils.CommonUtils;

public class FavoriteListFragment extends HotVideoFragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setEmptyView(CommonUtils.getEmptyView(getActivity(), "您还没有任何收藏哦"));
    }

    @Override
    protected int getDataSource() {
        return GlobalStaticData.DATA_SOURCE_FAVORITE;
    }

    @Override
    protected String getUrlPath() {
        return "/fav/getList";
    }

}
