/*
 * Shows a three-column grid of seven fixed menu tiles, built in code without a layout file, and
 * opens a different screen for each tap. Each tile shows an icon as its background and a two-line
 * title. The adapter is bound to MENU_ITEMS in array order. The click handler picks the
 * destination by tile position, so reordering or inserting items changes which screen each tile
 * opens. A toolbar search action, added through the options menu, opens SearchActivity2.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.homeui.MessageListActivity;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;

import java.util.Arrays;
import java.util.List;

public class YouMoreFragment extends BaseFragment {
    /**
     * Kept in a field so the click listener can read items back by position.
     */
    protected MoreMenuAdapter menuAdapter;
    private RecyclerView recyclerView;
    private List<YouMoreFragment.MoreMenuItem> menuItemList;

    /**
     * Each title has an embedded newline, so it always renders on two lines. The order here must
     * match the position cases in the click switch below.
     */
    private static final YouMoreFragment.MoreMenuItem[] MENU_ITEMS = {
            new YouMoreFragment.MoreMenuItem(R.mipmap.you_more_search, "最新\n搜索", MessageListActivity.class),
            new YouMoreFragment.MoreMenuItem(R.mipmap.you_more_collect, "最新\n收藏", MessageListActivity.class),
            new YouMoreFragment.MoreMenuItem(R.mipmap.you_more_playlist, "最新\n播放", MessageListActivity.class),
            new YouMoreFragment.MoreMenuItem(R.mipmap.you_more_download, "最新\n下载", MessageListActivity.class),
            new YouMoreFragment.MoreMenuItem(R.mipmap.you_more_sub, "最新\n订阅", MessageListActivity.class),
            new YouMoreFragment.MoreMenuItem(R.mipmap.you_more_mysub, "我的\n订阅", MessageListActivity.class),
            new YouMoreFragment.MoreMenuItem(R.mipmap.you_more_download_management, "下载\n管理", MessageListActivity.class)
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Converts 8dp to pixels for the current screen density. Only the left edge is padded.
        int spacingInPixels = ScreenUtils.dip2px(getApplicationContext(), 8);
        recyclerView.setPadding(spacingInPixels, 0, 0, 0);
        // With three columns, the seven tiles lay out as rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Arrays.asList returns a fixed-size list backed by MENU_ITEMS. Adding or removing items
        // through the adapter would throw UnsupportedOperationException, so the menu cannot grow
        // at runtime.
        menuItemList = Arrays.asList(MENU_ITEMS);

        menuAdapter = new MoreMenuAdapter(getContext(), menuItemList, R.layout.main_more_fragment_item);

        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                YouMoreFragment.MoreMenuItem item = menuAdapter.getItem(position);
                // The position alone selects the destination. Cases 1 to 3 reuse MoreListActivity
                // with a different request path and title for each.
                switch (position) {
                    case 0:
                        SearchActivity.start(getActivity());
                        break;
                    case 1:
                        MoreListActivity.start(getActivity(),"/you_new_fav", "最新收藏");
                        break;
                    case 2:
                        MoreListActivity.start(getActivity(),"/you_new_play", "最新播放");
                        break;
                    case 3:
                        MoreListActivity.start(getActivity(),"/you_new_down", "最新下载");
                        break;
                    case 4:
                        YouSubActivity.start(getActivity());
                        break;
                    case 5:
                        // When CommonUtils.checkVipLevel returns false, the tap returns without
                        // navigating.
                        if(!CommonUtils.checkVipLevel(getActivity(),"请先登录",0)) return;
                        // Opens the home page of the signed-in user, using the uid, name and
                        // avatar held in GlobalStaticData.
                        YouHomePageActivity.launch(getActivity(),
                                GlobalStaticData.getUid(getContext()),
                                GlobalStaticData.getUserName(getContext()),
                                GlobalStaticData.getUserInfo(getContext()).getCdn_avatar());
                        break;
                    case 6: {
                        // Uses the same check as case 5 before the download screen is opened.
                        if(!CommonUtils.checkVipLevel(getActivity(),"请先登录",0)) return;
                        Intent intent = new Intent(getContext(), DownloadActivity.class);
                        startActivity(intent);
                    }
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(menuAdapter);
        // Without this call, onCreateOptionsMenu is never invoked and the toolbar search action
        // would not appear.
        setHasOptionsMenu(true);
        return recyclerView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_you_toolbar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbar_search) {
            startActivity(new Intent(getActivity(), SearchActivity2.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The Context argument is accepted but not passed on. Only the layout id and data reach
     * BaseQuickAdapter.
     */
    public class MoreMenuAdapter extends BaseQuickAdapter<YouMoreFragment.MoreMenuItem, BaseViewHolder> {
        public MoreMenuAdapter(Context context, List<YouMoreFragment.MoreMenuItem> data, int layoutResId) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, YouMoreFragment.MoreMenuItem item) {
            TextView title = helper.getView(R.id.text);
            title.setText(item.title);

            // The icon is set as the background of the whole container view, not as an image
            // source.
            helper.getView(R.id.container).setBackgroundResource(item.iconRes);
        }
    }

    /**
     * A plain holder. Its fields are read directly by the adapter in this file.
     */
    private static class MoreMenuItem {
        int iconRes;
        String title;
        Class<?> targetClass;

        public MoreMenuItem(int iconRes, String title, Class<?> targetClass) {
            this.iconRes = iconRes;
            this.title = title;
            this.targetClass = targetClass;
        }
    }

}
