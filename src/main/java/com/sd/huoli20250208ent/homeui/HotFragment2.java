/*
 * Shows a pull-to-refresh feed of DynamicItemBean rows in a RecyclerView, fetched 30 at a time
 * through RequestUtils, with a banner carousel added as the list header once banner data arrives.
 * onCreateView sets up the adapter, the load-more and pull listeners, and then starts the banner
 * request; onViewCreated then asks for the first non-refresh page. loadDynamicList is the single
 * path for both pull refresh and load-more. It shares dynamicAdapter, refreshLayout and
 * shootHeader with the listeners, so all three must be assigned before any response comes back.
 * Nested adapters bind the banner images and the feed rows.
 */
package com.sd.huoli20250208ent.homeui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.base.PullRefreshLayout;
import com.sd.huoli20250208ent.base.LoadMoreFooterView;
import com.sd.huoli20250208ent.base.shootrefreshview.ShootRefreshHeader;
import com.sd.huoli20250208ent.beans.BannerItem;
import com.sd.huoli20250208ent.beans.BannerList;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.DynamicItemBean;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.interact.PersonalCenterActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose feed data starts from the list GlobalStaticData returns for DATA_SOURCE_DYNAMIC,
 * the same argument passed to getCurrentPage when the next page number is computed.
 */
public class HotFragment2 extends BaseFragment {
    /**
     * Banner data from the last successful banner request; setupBanner and the banner click
     * handler both read it, so a carousel click position is an index into this list.
     */
    private List<BannerItem> bannerItems;
    private Banner bannerView;
    private BannerImageAdapter bannerAdapter;
    private RecyclerView recyclerView;
    private RecyclerView secondaryRecyclerView;
    private List<BannerItem> pendingBannerItems;

    /**
     * Fraction of the header height the user must pull before the shoot progress rises above 0;
     * see onPullDistance.
     */
    private static final float PULL_OFFSET_RATIO = 0.3f;
    protected PullRefreshLayout refreshLayout;
    /**
     * Bit tested in resultCode by onActivityResult; a result with this lowest bit set makes the
     * feed redraw.
     */
    private static final int REFRESH_RESULT_FLAG = 1;
    protected DynamicListAdapter dynamicAdapter;
    /**
     * Animated view inside the pull header, assigned in createRefreshHeader and driven by the pull
     * listener and by both outcomes of loadDynamicList.
     */
    protected ShootRefreshHeader shootHeader;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot, container, false);

        recyclerView = rootView.findViewById(R.id.hot_grid_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // The adapter starts from the shared list for DATA_SOURCE_DYNAMIC rather than an empty one, so
        // items already held there show at once; later pages replace or extend this data.
        dynamicAdapter = new DynamicListAdapter(getContext(), GlobalStaticData.getList(GlobalStaticData.DATA_SOURCE_DYNAMIC));

        dynamicAdapter.setLoadMoreView(new LoadMoreFooterView());
        // Called when the list nears its end (see the pre-load count in DynamicListAdapter) and
        // requests the next page.
        dynamicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);
        dynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the personal center for the user of the tapped item.
                PersonalCenterActivity.start(getContext(), dynamicAdapter.getItem(position).getUid());
            }
        });
        recyclerView.setAdapter(dynamicAdapter);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        // The header must exist before the listener below can run, because onPullDistance and onRefresh
        // use shootHeader, which createRefreshHeader assigns.
        refreshLayout.setHeaderView(createRefreshHeader());

        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new PullRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts the animation and then reloads page 1; loadDynamicList's success or
                // failure callback stops the animation and releases the layout.
                shootHeader.startRefresh();
                loadDynamicList(true);
            }

            @Override
            public void onPullDistance(int progress) {
                // Maps pull distance to progress relative to the header height H: a pull of 0.3H
                // gives 0, 0.65H gives (0.65 - 0.3) / 0.7 = 0.5, and H gives 1; shorter pulls give
                // negative values and longer ones exceed 1.
                float fraction = (progress / (float) getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height) - PULL_OFFSET_RATIO) / (1f - PULL_OFFSET_RATIO);
                shootHeader.setPullProgress(0, fraction);
            }

            @Override
            public void onPullEnable(boolean reachPullRefreshDistance) {
            }
        });

        // The banner request starts after dynamicAdapter exists, because its success path adds the
        // banner as that adapter's header.
        loadBannerList();

        return rootView;
    }

    @ Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first feed load happens here as a non-refresh load, so its page number is the shared
        // current page plus one rather than a fixed 1.
        loadNextPage();
    }

    @ Override
    public void onResume() {
        super.onResume();
    }

    @ Override
    public void onDestroy() {
        super.onDestroy();
    }

    @ Override
    public void onPause() {
        super.onPause();
    }

    @ Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is read as bit flags: bit 1 redraws the feed and bit 2 forwards the result to
        // the hosting MainActivity; both can apply to one result, e.g. resultCode 3.
        if ((resultCode & REFRESH_RESULT_FLAG) == 1) {
            dynamicAdapter.notifyDataSetChanged();
        }
        if ((resultCode & 2) == 2) {
            ((MainActivity) getActivity()).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @ Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @ Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void loadNextPage() {
        loadDynamicList(false);
    }

    @Override
    public void scrollToTop() {
        // Guards calls made before onCreateView has assigned the list.
        if (null == recyclerView) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }

    private View createRefreshHeader() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_down_refresh_header, null);
        shootHeader = headerView.findViewById(R.id.shoot_view);
        return headerView;
    }

    /**
     * Builds the carousel from bannerItems. URLs and titles are collected in the same order, so
     * carousel position i matches bannerItems index i, which the click handler relies on. Runs
     * only after bannerItems is set and dynamicAdapter exists.
     */
    private void setupBanner() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.advertisment_banner, null);
        bannerView = headerView.findViewById(R.id.banner);
        List<String> pictureUrls = new ArrayList<>();
        List<String> titles = new ArrayList<String>();
        for (BannerItem item : bannerItems) {
            pictureUrls.add(item.getPic());
            titles.add(item.getText());
        }
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The item's URL goes to whatever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse(bannerItems.get(position).getUrl());
                // 将网址赋值到Intent中
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // 启动浏览器
                startActivity(intent);
            }
        });
        bannerView.setImages(pictureUrls)
                .setBannerTitles(titles)
                .setImageLoader(new GlideImageLoader())
                .start();


        // The banner becomes the feed adapter's header, so it scrolls together with the feed rows.
        dynamicAdapter.setHeaderView(headerView);
    }

    /**
     * Binds one image per BannerItem into the view with id img, inside the layout passed as resId.
     */
    private static class BannerImageAdapter extends BaseQuickAdapter<BannerItem, BaseViewHolder> {

// 每个item显示一张图片。
        public BannerImageAdapter(Context context, List<BannerItem> datas, int resId) {
            super(resId, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, BannerItem item) {
            Glide.with(mContext).load(item.getPic()).into((ImageView)helper.getView(R.id.img));
        }
    }


    /**
     * Loads one page of 30 items. refresh=true asks for page "1" and replaces the list; otherwise
     * it asks for the shared current page plus one (current 2 gives "3") and appends the results.
     */
    protected void loadDynamicList(final boolean refresh) {
        String pageNo = refresh ? "1" : ("" + (GlobalStaticData.getCurrentPage(GlobalStaticData.DATA_SOURCE_DYNAMIC) + 1));
        RequestUtils.getDynamicList(getApplicationContext(), pageNo , "30",
                new MyObserver<BaseListBean<DynamicItemBean>>(getApplicationContext()) {
            @Override
            public void onSuccess(BaseListBean<DynamicItemBean> beanBaseList) {
                // Only a refresh owns the pull animation: stop it, then after 500 ms release the
                // layout and reset the header so the stop animation can play out first.
                if (refresh) {
                    dynamicAdapter.replaceData(beanBaseList.getList());
                    shootHeader.finishRefresh();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            shootHeader.reset();
                        }
                    }, 500);
                } else {
                    dynamicAdapter.addData(beanBaseList.getList());
                }

                // A full page of 30 means more may exist, so load-more stays active; any shorter
                // page, e.g. 12 items, ends paging, and loadMoreEnd(true) hides the end footer.
                if (beanBaseList.getList().size() == 30) {
                    dynamicAdapter.loadMoreComplete();
                } else {
                    dynamicAdapter.loadMoreEnd(true);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // Failure handling is the same for refresh and load-more calls: the animation is
                // stopped and the layout released even when no pull is in progress, and the
                // load-more footer switches to its failed state.
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
                shootHeader.finishRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        shootHeader.reset();
                    }
                }, 500);
                dynamicAdapter.loadMoreFail();
            }
        });
    }

    protected void loadBannerList() {
        RequestUtils.getBannerList(getApplicationContext(),
                new MyObserver<BannerList>(getApplicationContext()) {
            @Override
            public void onSuccess(BannerList banners) {
                // Replaces the whole banner list and then rebuilds the header; a failed request
                // leaves any earlier banner as it was.
                bannerItems = banners.getHuan_deng_list();
                setupBanner();
            }

            @Override
            public void onFailure(Throwable e, String msg) {

            }
        });
    }

    /**
     * Binds one feed row per DynamicItemBean into dynamic_item; the two gender icons are loaded
     * once in the constructor and reused for every row.
     */
    public static class DynamicListAdapter extends BaseQuickAdapter<DynamicItemBean, BaseViewHolder> {
        private Drawable maleIcon, femaleIcon;

        public DynamicListAdapter(Context ctx, List<DynamicItemBean> dynamicItemBeans) {
            super(R.layout.dynamic_item, dynamicItemBeans);
            // Load-more is enabled here, and the listener fires once the list scrolls to within 6
            // items of its end.
            setEnableLoadMore(true);
            setPreLoadNumber(6);
            maleIcon = CommonUtils.getDrawable(ctx, R.mipmap.male_white);
            femaleIcon = CommonUtils.getDrawable(ctx, R.mipmap.female_white);
        }

        @ Override
        protected void convert(BaseViewHolder holder, DynamicItemBean dynamicItemBean) {
            TextView label = holder.getView(R.id.label);
            TextView location = holder.getView(R.id.location);
            TextView tag1 = holder.getView(R.id.tag1);
            TextView tag2 = holder.getView(R.id.tag2);
            TextView tag3 = holder.getView(R.id.tag3);
            // An empty or null avatar falls back to the bundled default head image.
            if (!TextUtils.isEmpty(dynamicItemBean.getAvatar())) {
                CommonUtils.loadImage(mContext, dynamicItemBean.getAvatar(), (ImageView) holder.getView(R.id.head));
            } else {
                ((ImageView) holder.getView(R.id.head)).setImageResource(R.mipmap.personal_default_head);
            }
            ((TextView) holder.getView(R.id.user_name)).setText(dynamicItemBean.getUsername());
            ((TextView) holder.getView(R.id.desc)).setText(dynamicItemBean.getMsg());
            ((TextView) holder.getView(R.id.time)).setText(dynamicItemBean.getCreate_at());

            // 设置在线状态颜色
            View onlineStatusDot = holder.getView(R.id.dot);
            TextView onlineStatusLabel = holder.getView(R.id.online);
            String statusInt = dynamicItemBean.getIs_online();
            // Online state arrives as a string code: "1" and "2" show the dot, each with its own
            // color and label, and any other value hides the dot and shows the third label.
            switch (statusInt) {
                case "1":
                    onlineStatusDot.setVisibility(View.VISIBLE);
                    CommonUtils.setBackgroundColor(onlineStatusDot, mContext.getResources().getColor(R.color.weChatGreen));
                    onlineStatusLabel.setText("在线");
                    break;
                case "2":
                    onlineStatusDot.setVisibility(View.VISIBLE);
                    CommonUtils.setBackgroundColor(onlineStatusDot, 0xFFF39800);
                    onlineStatusLabel.setText("忙碌");
                    break;
                default:
                    onlineStatusDot.setVisibility(View.GONE);
                    onlineStatusLabel.setText("离线");
                    break;
            }

            // 设置私聊类型
            String messgeTypeInt = dynamicItemBean.getMsg_type();
            // Only code "0" shows the message-type icon; other codes clear it.
            switch (messgeTypeInt) {
                case "0":
                    ((ImageView) holder.getView(R.id.message_type)).setImageResource(R.mipmap.push_message_video);
                    break;
                default:
                    ((ImageView) holder.getView(R.id.message_type)).setImageDrawable(null);
                    break;
            }

            String genderInt = dynamicItemBean.getSex();
            // Gender code "1" or "2" picks the label background and the matching icon loaded in
            // the constructor; other codes leave the label's earlier style.
            switch (genderInt) {
                case "1":
                    CommonUtils.setBackgroundColor(label, 0xFF5DC4F5);
                    label.setCompoundDrawables(maleIcon, null, null, null);
                    break;
                case "2":
                    CommonUtils.setBackgroundColor(holder.getView(R.id.label), 0xFFF779BC);
                    label.setCompoundDrawables(femaleIcon, null, null, null);
                    break;
                default:
                    break;
            }
            label.setText(dynamicItemBean.getAge());
            // The location shows when either part is non-null, with the parts present joined by
            // one space; otherwise it is hidden.
            if (dynamicItemBean.getProvince() != null || dynamicItemBean.getCity() != null) {
                location.setVisibility(View.VISIBLE);
                location.setText(((dynamicItemBean.getProvince() == null ? "" : dynamicItemBean.getProvince()) + " "
                        + (dynamicItemBean.getCity() == null ? "" : dynamicItemBean.getCity())).trim());
            } else {
                location.setVisibility(View.GONE);
            }
            tag1.setVisibility(View.GONE);
            tag2.setVisibility(View.GONE);
            tag3.setVisibility(View.GONE);
            if (dynamicItemBean.getTags() != null) {
                // Shows the tag views in order for one, two or three tags, each slot with its own
                // background; other counts leave all three hidden.
                switch (dynamicItemBean.getTags().size()) {
                    case 1:
                        tag1.setText(dynamicItemBean.getTags().get(0));
                        tag1.setVisibility(View.VISIBLE);
                        CommonUtils.setBackgroundColor(tag1, 0xFFF3BB3E);
                        break;
                    case 2:
                        tag1.setText(dynamicItemBean.getTags().get(0));
                        tag2.setText(dynamicItemBean.getTags().get(1));
                        tag1.setVisibility(View.VISIBLE);
                        tag2.setVisibility(View.VISIBLE);
                        CommonUtils.setBackgroundColor(tag1, 0xFFF3BB3E);
                        CommonUtils.setBackgroundColor(tag2, 0xFF65C4B9);
                        break;
                    case 3:
                        tag1.setText(dynamicItemBean.getTags().get(0));
                        tag2.setText(dynamicItemBean.getTags().get(1));
                        tag3.setText(dynamicItemBean.getTags().get(2));
                        tag1.setVisibility(View.VISIBLE);
                        tag2.setVisibility(View.VISIBLE);
                        tag3.setVisibility(View.VISIBLE);
                        CommonUtils.setBackgroundColor(tag1, 0xFFF3BB3E);
                        CommonUtils.setBackgroundColor(tag2, 0xFF65C4B9);
                        CommonUtils.setBackgroundColor(tag3, 0xFFAC6CF9);
                        break;
                }
            }
        }
    }
}
