/*
 * Hosts two download pages in a ViewPager with a tab strip above it: one for downloads in progress
 * and one for finished downloads. onCreate inflates the layout and calls initViews, which builds
 * the tabs first and then the pages. Tab index i selects page i, so tabTitles and the fragment
 * list must stay in the same order. Tapping the tab that is already shown scrolls its page to the
 * top. The back key is offered to the visible page before the activity closes.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.homeui.BaseFragmentPagerAdapter;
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

/**
 * 下载主界面
 */
public class DownloadActivity extends BaseActivity  {

    private BaseFragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;

    /**
     * Tab labels appended in setNavigator; their order must match the fragment list built in
     * setupViewPager.
     */
    List<String> tabTitles = new ArrayList<>();
    private CommonNavigatorAdapter navigatorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initStatusBar();
        setOnBackClickClose();
        initViews();
    }



    public void initViews() {
        this.viewPager = findViewById(R.id.viewpager);
        this.magicIndicator = findViewById(R.id.magic_indicator);

        //标题栏
        setNavigator();
        //内容区
        setupViewPager();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the activity directly, without offering the visible
        // page a chance to handle it as onBackPressed does.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed when the visible page is an Availability that handles it itself. Any
        // other page closes the activity.
        BaseFragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof Availability && ((Availability) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();


    }


    private void setNavigator() {
        // Index 0 is the downloading page and index 1 the downloaded page, matching the order in
        // setupViewPager.
        tabTitles.add("下载中");
        tabTitles.add("已下载");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the strip's width instead of letting the
        // strip scroll.
        commonNavigator.setAdjustMode(true);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title color blends between the normal and selected colors as the pager
                // scrolls between pages.
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xFF979797);
                simplePagerTitleView.setSelectedColor(0xFF323232);
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.getPaint().setFakeBoldText(true);

                // The listener reads pagerAdapter, which is set only later in setupViewPager; this
                // works because clicks can only arrive after initViews has finished.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("applog","index="+index);
                        // A tap on the tab already shown scrolls its page to the top instead of
                        // switching pages.
                        if (viewPager.getCurrentItem() == index) {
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
                // MODE_EXACTLY draws the line at the fixed 20 dp width set below rather than at
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtils.dip2px(getApplicationContext(),3));
                indicator.setLineWidth(ScreenUtils.dip2px(getApplicationContext(),20));
                indicator.setColors(Color.RED);
                indicator.setRoundRadius(50f);
                indicator.setYOffset(ScreenUtils.dip2px(getApplicationContext(),7));//离底部7dp
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

    }



    private void setupViewPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        downloadingFragment = new DownloadingFragment();
        fragments.add(downloadingFragment);
        downloadedFragment = new DownloadedFragment();
        fragments.add(downloadedFragment);

        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Binding forwards the pager's scroll and page-selection events to the indicator, so the
        // highlight follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);

    }


    private class TabInfo {
        String title;
        Fragment fragment;

        private TabInfo(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }


}
