/*
 * Hosts four video lists as swipeable pages. Their tabs are drawn in a top indicator that
 * MainActivity supplies, not in this fragment's own layout. onCreateView first takes that
 * indicator, then fills its navigator with the tab titles, then creates the pages and binds
 * indicator and pager together, opening on the second page. Titles and pages are matched by index,
 * so their orders must stay aligned. The fragment also adds a toolbar menu whose download item
 * opens a web download page once the member level check passes.
 */
package com.sd.huoli20250208ent.homeui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class BeautyFragment extends BaseFragment {
    private ViewPager viewPager;
    private FavoriteListFragment collectFragment;
    private RandomVideoFragment discoverFragment;
    private HotVideoListFragment latestFragment;
    private HotFragment tvFragment;
    private BeautyPagerAdapter pagerAdapter;
    private MagicIndicator magicIndicator;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.beauty_fragment, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        // The host must be MainActivity; index 0 picks which of its top indicators this fragment
        // uses.
        magicIndicator = (MagicIndicator) ((MainActivity) getActivity()).getTopIndicator(0);
        setNavigator();
        setupViewPager();
        rootView = view;
        setHasOptionsMenu(true);
        return view;
    }

    private void setNavigator() {
        // The index order here must match the page order in setupViewPager: favorites, random,
        // latest list, then HotFragment.
        final List<String> titles = new ArrayList<>();
        titles.add("收藏");
        titles.add("发现");
        titles.add("最新");
        titles.add("电视");
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xff979797);
                simplePagerTitleView.setSelectedColor(0xff323232);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("mamz", "index=" + index);
                        // Tapping the tab already shown scrolls that page to the top instead of
                        // reselecting it; any other tab switches pages.
                        if(viewPager.getCurrentItem() == index) {
                            pagerAdapter.getItem(index).scrollToTop();
                        } else {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below instead of the title
                // width. Height, width and offset are dp converted to pixels, while the round
                // radius is in raw pixels.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtils.dip2px(getApplicationContext(), 3));
                indicator.setLineWidth(ScreenUtils.dip2px(getApplicationContext(), 20));
                indicator.setColors(Color.RED);
                indicator.setRoundRadius(50);
                indicator.setYOffset(ScreenUtils.dip2px(getApplicationContext(), 2));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
    }

    private void setupViewPager() {
        ArrayList<BaseFragment> list = new ArrayList<>();
        list.add(collectFragment = new FavoriteListFragment());
        list.add(discoverFragment = new RandomVideoFragment());
        list.add(latestFragment = new HotVideoListFragment());
        list.add(tvFragment = new HotFragment());
        pagerAdapter = new BeautyPagerAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all four pages alive whichever one is showing, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // This runs after bind, so the indicator also moves to the second tab, the random-video
        // page.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This is reached because onCreateView calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.activity_main_toolbar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.toolbar_download:
                // The download page opens only when the level 2 check passes. The click is
                // consumed either way.
                if (CommonUtils.checkVipLevel(getActivity(), "只有年会员才能批量下载", 2)) {
                    Uri uri = Uri.parse(GlobalStaticData.getUserInfo(getApplicationContext()).getWeb_down_url());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The chooser starts only when some app can handle the view intent, which
                    // avoids an ActivityNotFoundException when no browser is installed.
                    if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                        startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
