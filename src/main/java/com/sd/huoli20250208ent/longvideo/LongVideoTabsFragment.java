/*
 * Shows four list pages in a ViewPager, driven by a tab strip that lives in the host MainActivity
 * rather than in this fragment's layout. onCreateView takes that shared MagicIndicator and fills
 * it with four titled tabs. It then builds the pager and binds the two, so swipes and tab taps
 * stay in step, and the pager opens on the second page. A toolbar search action launches
 * SearchActivity2.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.sd.huoli20250208ent.homeui.FragmentListPagerAdapter;
import com.sd.huoli20250208ent.homeui.MainActivity;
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

public class LongVideoTabsFragment extends BaseFragment {

    private View rootView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private YouFeedFragment youFragment;
    private HistoryListFragment historyFragment;
    private LongVideoListFragment longVideoFragment;
    private FavoriteListFragment favoriteFragment;
    /**
     * Assigned in setupViewPager; the tab click listener reads it later to reach a page's fragment
     * for scrollToTop.
     */
    private FragmentListPagerAdapter pagerAdapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beauty_fragment,container,false);
        viewPager = view.findViewById(R.id.viewpager);
        // The tab strip belongs to the host activity, so this cast fails under any host other than
        // MainActivity.
        magicIndicator = (MagicIndicator) ((MainActivity)getActivity()).getTopIndicator(1);

        // The navigator must be set before setupViewPager binds the indicator and selects page 1,
        // so that the first selection has tabs to highlight.
        setNavigator();
        setupViewPager();
        rootView = view;

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected below are never called
        // for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    private void setNavigator() {
        // The title at index i labels page i of fragmentList in setupViewPager, and getCount uses
        // this list's size, so both lists must keep the same length and order.
        List<String> titles = new ArrayList<>();
        titles.add("收藏");
        titles.add("舞蹈");
        titles.add("音乐");
        titles.add("影视");

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(0xFF979797);
                colorTransitionPagerTitleView.setSelectedColor(0xFF323232);
                colorTransitionPagerTitleView.setText(titles.get(position));
                colorTransitionPagerTitleView.setTextSize(18);
                colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("mamz", "index=" + position);
                        //点到自己时，滑到顶部
                        if (viewPager.getCurrentItem() == position){
                            pagerAdapter.getItem(position).scrollToTop();
                        }else{
                            viewPager.setCurrentItem(position);
                        }

                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 20dp width set below rather than
                // matching the title width; it is 3dp tall and shifted by a 2dp Y offset.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtils.dip2px(getApplicationContext(),3));
                indicator.setLineWidth(ScreenUtils.dip2px(getApplicationContext(),20));
                indicator.setColors(Color.RED);
                indicator.setRoundRadius(50);
                indicator.setYOffset(ScreenUtils.dip2px(getApplicationContext(),2));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
    }

    private void setupViewPager() {
        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(favoriteFragment = new FavoriteListFragment());

        fragmentList.add(longVideoFragment = new LongVideoListFragment());
        fragmentList.add(youFragment = new YouFeedFragment());
        fragmentList.add(historyFragment = new HistoryListFragment());
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(),fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every page alive wherever the user is, because no
        // page is more than three positions from another.
        viewPager.setOffscreenPageLimit(3);
        // Binding makes the indicator follow pager scrolls and selections, which is how the next
        // line also moves the tab highlight.
        ViewPagerHelper.bind(magicIndicator,viewPager);
        viewPager.setCurrentItem(1);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_you_toolbar,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.toolbar_search:
                // Only the search item is handled here; every item, this one included, is still
                // passed on to super.
                startActivity(new Intent(getActivity(), SearchActivity2.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
