/*
 * Search-result list built on BaseYouSearchFragment. It supplies the keyword and the sp value as
 * the two request parameters, and the search-result list type. Each first-page load also reports
 * the keyword to the server through createYouNewSearch, whose result is ignored apart from logging
 * errors.
 */
package com.sd.huoli20250208ent.longvideo;

import android.util.Log;

import com.sd.huoli20250208ent.HuoliApplication;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.network.LongVideoDataRequest;

public class LongVideoSearchFragment extends BaseYouSearchFragment {
    private String keyword;
    private String sp;

    public void prepareSearch(String keyword, String sp) {
        Log.e("mamz", "prepareSearch");

        this.keyword = keyword;
        this.sp = sp;
        // resultAdapter is non-null only once the base class has built the list, so before that
        // the values are just stored here.
        if (resultAdapter != null) {
            loadFirstPage();
        }
    }

    @Override
    protected String getParam1() {
        return keyword;
    }
    @Override
    protected String getParam2() {
        return sp;
    }

    @Override
    protected void loadFirstPage() {
        super.loadFirstPage();
        recordSearch(keyword);
    }

    @Override
    protected void loadNextPage() {
        // The next-page params are refreshed from the current fields before paging, so every later
        // page uses the same keyword and sp as the first.
        nextPageParams.setWords(getParam1());
        nextPageParams.setSp(getParam2());
        super.loadNextPage();
    }

    private void recordSearch(String keyword) {
        RequestUtils.createYouNewSearch(HuoliApplication.instance, keyword, new MyObserver<Object>(HuoliApplication.instance) {
            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }

            @Override
            public void onSuccess(Object data) {}
        });
    }

    @Override
    protected String getEmptyText() {
        return "没有搜到相关视频";
    }

    @Override
    protected int getType() {
        return LongVideoDataRequest.LIST_TYPE_SEARCH_RESULT;
    }
}
