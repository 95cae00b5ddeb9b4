/*
 * Shows one channel's videos in the inherited search-list fragment by replacing its first-page
 * load with a channel-list request. setId stores the channel id and reloads at once if the adapter
 * already exists. A successful response caches the channel info that addToFavorites later reads,
 * so favoriting needs a completed first load. Each result, success or failure, updates the state
 * layout, ends the pull-to-refresh animation and sets the load-more state.
 */
package com.sd.huoli20250208ent.longvideo;

import android.os.Handler;
import android.util.Log;

import com.sd.huoli20250208ent.beans.YouChannelInfoBean;
import com.sd.huoli20250208ent.beans.YouChannelListBean;
import com.sd.huoli20250208ent.beans.YouSearchListItemBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.ToastUtils;
import com.sd.huoli20250208ent.network.LongVideoDataRequest;

public class ChannelVideoListFragment extends BaseYouSearchFragment{
    private String id;
    /**
     * If resultAdapter is still null the id is only stored and no request is made here.
     */
    public void setId(String id){
        this.id = id;
        if(resultAdapter != null){
            loadFirstPage();
        }
    }

    @Override
    protected String getParam1() {
        return this.id;
    }

    @Override
    protected void loadFirstPage() {
        // The loading view appears only when nothing is listed yet, so a refresh over existing
        // items keeps them visible.
        if(isStateLayoutEnabled() && resultAdapter.getItemCount() <= 0) {
            stateLayout.showLoading();
        }
        RequestUtils.getYouChannelList(getApplicationContext(),getParam1(), new MyObserver<YouChannelListBean>(
                getApplicationContext()) {
            @Override
            public void onSuccess(YouChannelListBean data) {
                if(isStateLayoutEnabled()) {
                    if (data.getVideo_list() != null && data.getVideo_list().size() > 0) {
                        stateLayout.showContent();
                    } else {
                        stateLayout.showEmpty(getEmptyText());
                    }
                }
                // Cached for addToFavorites, which reads its id and channel name.
                youChannelInfoBean = data.getChannel_info();
                // Replaces any paging parameters from an earlier load with the ones in this
                // response.
                nextPageParams = data.getParams();
                // Old items are cleared before the new ones are added, so each first-page load
                // replaces the list rather than appending to it.
                resultAdapter.getData().clear();
                resultAdapter.notifyDataSetChanged();
                // A null video_list, which the empty check above accepts, leaves the list empty.
                if (data.getVideo_list() != null) {
                    resultAdapter.getData().addAll(data.getVideo_list());
                }
                resultAdapter.notifyDataSetChanged();

                shootHeaderView.finishRefresh();
                // Waits 500 ms after finishRefresh before hiding the refresh spinner and
                // resetting the header, giving the header time to show its finished state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshLayout.setRefreshing(false);
                        shootHeaderView.reset();
                    }
                },500);
                // An is_end of "0" means more pages remain and load-more stays active; any other
                // value ends load-more.
                if (data.getIs_end().equals("0")) {
                    resultAdapter.loadMoreComplete();
                } else {
                    resultAdapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("applog","onError: e:"+e+" msg:"+msg);
                // On failure the error view appears only when the list is empty; otherwise the
                // items already loaded stay in view.
                if(isStateLayoutEnabled() && resultAdapter.getItemCount() <= 0) {
                    stateLayout.showError();
                }else {
                    stateLayout.showContent();

                }
                shootHeaderView.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshLayout.setRefreshing(false);
                        shootHeaderView.reset();
                    }
                },500);
                resultAdapter.loadMoreFail();
            }
        });
    }

    private YouChannelInfoBean youChannelInfoBean;
    public YouChannelInfoBean getYouChannelInfo(){
        return youChannelInfoBean;
    }

    @Override
    protected void addToFavorites(YouSearchListItemBean item) {
        // youChannelInfoBean is set only by a successful loadFirstPage, so before that it holds
        // null.
        RequestUtils.createYouFav(getApplicationContext(), item.getId(), item.getTitle(), item.getLength(),
                youChannelInfoBean.getId(), youChannelInfoBean.getChannel_name(), new MyObserver<Object>(
                        getApplicationContext()) {
            @Override
            public void onSuccess(Object data) {
                ToastUtils.showToast("收藏成功");
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                Log.e("applog","onError: e:"+e+" msg:"+msg);
            }
        });
    }

    @Override
    protected String getEmptyText() {
        return "该频道未发布视频";
    }

    @Override
    protected int getType() {
        return LongVideoDataRequest.LIST_TYPE_CHANNEL;
    }
}
