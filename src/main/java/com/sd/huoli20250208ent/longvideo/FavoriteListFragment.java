/*
 * Shows the current user's favorite long videos. It replaces BaseYouListFragment's loadData with a
 * favorites request that is paged at 30 items per page. A refresh fetches page 1, replaces the
 * rows and stops the pull-to-refresh animation. A load-more fetches the page after
 * GlobalStaticData's current page for data source 10 and appends it. The fragment reloads from
 * page 1 every time it becomes visible to the user.
 */
package com.sd.huoli20250208ent.longvideo;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.YouListItemBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

public class FavoriteListFragment extends BaseYouListFragment {
    public FavoriteListFragment() {
        super();
    }

    @Override
    protected int getDataSource(){ return GlobalStaticData.DATA_SOURCE_YOU_FAV;}
    @Override
    protected String getType() {return null;}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shown whenever the adapter has no rows, for example after a refresh returns an empty
        // list.
        adapter.setEmptyView(CommonUtils.getEmptyView(getActivity(), "您还没有任何收藏哦"));
    }

    @Override
    protected void loadData(boolean isRefresh) {
        // setUserVisibleHint can fire before the view and adapter exist, and in that case the load
        // is skipped.
        if(adapter == null) return;
        // Returns the load-more footer to its normal state before a refresh request goes out.
        if(isRefresh) adapter.loadMoreComplete();

        // Page numbers are sent as strings: "1" on refresh, otherwise one past the stored current
        // page, so a stored 2 gives "3".
        String page = isRefresh ? "1" : "" + (GlobalStaticData.getCurrentPage(getDataSource()) + 1);
        RequestUtils.getYouFavoriteList(getApplicationContext(), GlobalStaticData.getUid(getApplicationContext()), page, "30", new MyObserver<BaseListBean<YouListItemBean>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(BaseListBean<YouListItemBean> bean) {
                        if(isRefresh) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                            adapter.getData().addAll(bean.getList());
                            adapter.notifyDataSetChanged();

                            shootView.finishRefresh();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshLayout.setRefreshing(false);
                                    shootView.reset();
                                }
                            }, 500);
                        }else {
                            adapter.addData(bean.getList());
                        }

                        // A full page of 30 keeps load more open. Any shorter page, such as 12
                        // items, shows the end footer.
                        if(bean.getList().size() == 30){
                            adapter.loadMoreComplete();
                        }else {
                            adapter.loadMoreEnd(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg){
                        Log.e("mamz", "onError: e:" + e + " msg:" + msg);

                        // On failure the refresh animation is stopped on both paths, whereas on
                        // success only a refresh stops it.
                        shootView.finishRefresh();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                                shootView.reset();
                            }
                        }, 500);

                        adapter.loadMoreFail();
                    }
                }
        );
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) loadData(true);
    }
}
