/*
 * Base fragment for a user's video grid: three columns, pages of 30, load-more at the end.
 * Subclasses give getUrlPath, which picks the request, and getDataSource, an int key. That key is
 * used to get the adapter's list from GlobalStaticData, to count pages, to open the player and to
 * clear the list in onDetach. onViewCreated starts the first load, scrolling loads the next pages,
 * and a player result flagged RESULT_DELETED refreshes the grid and the host
 * PersonalCenterActivity.
 */
package com.sd.huoli20250208ent.interact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.GridSpacingItemDecoration;
import com.sd.huoli20250208ent.base.CustomGridLayoutManager;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.PersonalVideoListItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.playerui.VideoPlayerActivity;
import com.sd.huoli20250208ent.utils.ScreenUtils;

public abstract class PersonalVideoListFragment extends BaseFragment {
    protected RecyclerView recyclerView;
    protected PersonalVideoAdapter adapter;
    private View emptyView;
    private String uid;

    protected abstract String getUrlPath();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold "uid", because uid.equals is called on it further down.
        uid = getArguments().getString("uid");
        View view = inflater.inflate(R.layout.fragment_personal,container,false);
        recyclerView = view.findViewById(R.id.hot_grid_view);
        // Grid spacing is 2dp, turned into pixels for this screen.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(ScreenUtils.dip2px(getContext(), 2.0F)));
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 3));
        // The adapter is backed by the list GlobalStaticData returns for getDataSource(); the
        // player launch and the page count use the same key.
        adapter = new PersonalVideoAdapter(getContext(),GlobalStaticData.getList(getDataSource()),R.layout.hot_grid_item);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more reuses loadNextPage, which also makes the first load.
                loadNextPage();
            }
        },recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the player on the clicked position of this data source. It casts the host
                // to PersonalCenterActivity, so that must be the host, and passes whether the
                // profile is the viewer's own.
                VideoPlayerActivity.launchWithModify(PersonalVideoListFragment.this,REQUEST_PLAYER,getDataSource(),position,((PersonalCenterActivity) getActivity()).isSelf());
            }
        });
        recyclerView.setAdapter(adapter);

        // On another user's profile the empty view's description is replaced; on the viewer's own
        // profile the layout's text stays.
        emptyView = inflater.inflate(R.layout.peronal_video_list_empty,null);
        if(!uid.equals(GlobalStaticData.getUid(getApplicationContext()))){
            ((TextView)emptyView.findViewById(R.id.description)).setText("没有更多作品了");
        }
        adapter.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load goes through loadPage(false), so its page number comes from
        // GlobalStaticData's page count for this data source and is not a fixed 1.
        loadNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected abstract int getDataSource();
    /**
     * Request code for the player launched on item click, checked again in onActivityResult.
     */
    protected static final int REQUEST_PLAYER = 1;

    /**
     * The result code is tested as a bit flag, so RESULT_DELETED combined with other bits still
     * triggers the refresh; super is called in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_DELETED in the result code signals that the player changed the data, so the grid
        // and the whole profile page are refreshed.
        if ((resultCode & VideoPlayerActivity.RESULT_DELETED) == VideoPlayerActivity.RESULT_DELETED) {
            adapter.notifyDataSetChanged();
            ((PersonalCenterActivity)getActivity()).refreshAll();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void loadNextPage() {
        loadPage(false);
    }

    @Override
    public void scrollToTop() {
        // Guards calls made before onCreateView has created the grid.
        if(recyclerView == null){
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * refresh true requests page "1" and replaces the list; false requests the page after the
     * current count and appends, for example page "4" after a count of 3.
     */
    public void loadPage(boolean refresh) {
        String page = refresh ? "1" : ("" + (GlobalStaticData.getCurrentPage(getDataSource()) + 1));
        RequestUtils.getPersonalVideoList(getApplicationContext(),getUrlPath(),
                uid, page,"30", new MyObserver<BaseListBean<PersonalVideoListItemBean>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(BaseListBean<PersonalVideoListItemBean> dataBaseListBean) {
                        if(refresh){
                            adapter.replaceData(dataBaseListBean.getList());
                        }else{
                            adapter.addData(dataBaseListBean.getList());
                        }
                        // Exactly 30 items keeps load-more open; fewer ends paging and hides the
                        // footer, unlike the collect list, which keeps it shown.
                        if(dataBaseListBean.getList().size() == 30){
                            adapter.loadMoreComplete();
                        }else {
                            adapter.loadMoreEnd(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String msg) {
                        Log.e("mamz", "onError: e:" + e + " msg:" +msg);
                        // A failure leaves the list as it is and only marks load-more failed, so
                        // it can be retried.
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onDetach() {
        // The data-source key is passed to GlobalStaticData.clearList before the fragment
        // detaches.
        GlobalStaticData.clearList(getDataSource());
        super.onDetach();
    }
}
