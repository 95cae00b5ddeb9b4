/*
 * Shows the current user's collected videos as a paged list, 30 items per request from
 * RequestUtils.getYouCollectList. It fills in two hooks of IndexVideoListFragment: setAdapter
 * builds the adapter, its load-more footer and its click routing, and loadData fetches one page.
 * Both work on the inherited adapter, recyclerView, refreshHeader and refreshLayout. The next page
 * number comes from the items already in the adapter, through GlobalStaticData.getCurrentPage.
 */
package com.sd.huoli20250208ent.indexvideo;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.YouMoreListItemBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.longvideo.LongVideoPlayerActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;

import java.util.List;

public class CollectListFragment extends IndexVideoListFragment {


    @Override
    protected void setAdapter() {
        // The adapter is created with null data, so it starts with an empty list that loadData
        // fills.
        adapter = new VideoListAdapter(getContext(), null,R.layout.layout_downloaded_list_item_old);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        // The listener is tied to recyclerView and asks for the next page when the list scrolls
        // near its end, six items ahead, as set in VideoListAdapter.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                YouMoreListItemBean itemBean = (YouMoreListItemBean) CollectListFragment.this.adapter.getItem(position);
                // Type "0" opens the long-video player with the favourite flag taken from is_fav
                // being "1"; every other type, including null, goes to IndexVideoActivity.
                if("0".equals(itemBean.getType())) {
                    // Plays the item by video id, passing its title, length, channel id and
                    // channel name to the player.
                    LongVideoPlayerActivity.launchPlayer(getActivity(), itemBean.getVideo_id(), 22,
                            "1".equals(itemBean.getIs_fav()), itemBean.getTitle(), itemBean.getLength(), -1, itemBean.getChannel_id(),
                            itemBean.getChannel_name());
                }else{
                    IndexVideoActivity.start(CollectListFragment.this.getActivity(),itemBean.getId(), itemBean.getSrc(), itemBean.getPic());
                }
            }
        });
    }

    @Override
    protected String getUrlPath() {
        return "getList";
    }

    @Override
    protected void loadData(boolean refresh) {
        // Nothing is fetched without an adapter, because both the page number and the callbacks
        // need it.
        if(adapter == null){
            return;
        }
        // A refresh first settles any load-more in progress before page 1 is requested.
        if(refresh) {
            adapter.loadMoreComplete();
        }

        // A refresh asks for page "1"; otherwise it asks for the page after the one the current
        // items reach, so if getCurrentPage returns 2, page "3" is requested.
        String page = refresh ? "1" : ("" + (GlobalStaticData.getCurrentPage(adapter.getData()) + 1));
        RequestUtils.getYouCollectList( getApplicationContext(), GlobalStaticData.getUid(getApplicationContext()),
                page,"30", new MyObserver<BaseListBean<YouMoreListItemBean>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(BaseListBean<YouMoreListItemBean> dataBaseListBean) {

                        if(refresh){
                            // The list is cleared and redrawn before the new page is added, and
                            // then redrawn again.
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                            adapter.getData().addAll(dataBaseListBean.getList());
                            adapter.notifyDataSetChanged();
                            refreshHeader.finishRefresh();
                            // Half a second after finishRefresh, the swipe spinner stops and the
                            // header resets; new Handler() posts to the looper of the thread that
                            // runs onSuccess.
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                    refreshHeader.reset();
                                }
                            }, 500);
                        }else{
                            adapter.addData(dataBaseListBean.getList());
                        }
                        // A full page of 30 means more may follow, so loading stays open; a
                        // shorter page, for example 12, ends paging with the end footer still
                        // shown.
                        if(dataBaseListBean.getList().size() == 30){
                            adapter.loadMoreComplete();
                        }else {
                            adapter.loadMoreEnd(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        // A failure resets the header the same way as a refresh and marks
                        // load-more failed, whichever kind of load was running.
                        Log.e("mamz", "onError: e:" + e + " msg:" +msg);
                        refreshHeader.finishRefresh();
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                refreshHeader.reset();
                            }
                        }, 500);
                        adapter.loadMoreFail();
                    }
                });
    }
    public class VideoListAdapter extends BaseQuickAdapter<YouMoreListItemBean,BaseViewHolder> {


        public VideoListAdapter(Context context, List<YouMoreListItemBean> data,int layoutResId){
            super(layoutResId,data);
            // Load-more starts when the list is scrolled to six items before its end.
            setEnableLoadMore(true);
            setPreLoadNumber(6);
        }
        protected void convert(BaseViewHolder holder, YouMoreListItemBean item) {
            ImageView iconImageView = holder.getView(R.id.pic);
            TextView nameTextView = holder.getView(R.id.download_name);
            TextView timestampTextView = holder.getView(R.id.download_timestamp);
            // The cover comes from the item's pic; a cover URL built from the video id is loaded
            // instead if that fails.
            CommonUtils.loadImageWithErrorPlaceholder(mContext, item.getPic(),
                    CommonUtils.getYouCoverBackUrl(mContext, item.getVideo_id()),
                    iconImageView);
            // Titles arrive with Unicode escapes and are decoded before they are shown.
            nameTextView.setText(CommonUtils.fromUnicodeEscaped(item.getTitle()));
            timestampTextView.setText(item.getLength());
        }
    }
}
