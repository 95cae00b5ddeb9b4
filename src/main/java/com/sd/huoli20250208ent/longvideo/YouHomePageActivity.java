/*
 * Shows another user's home page as a two-tab pager, with the first tab holding a
 * UserVideoListFragment and the second a SubscriptionFragment, both given the uid from the
 * launching Intent. onCreate reads the extras, builds the tab strip, then the pager, and then
 * requests the page data. tabTitles is shared between the navigator adapter and the network
 * callback: the callback overwrites the placeholder counts and calls notifyDataSetChanged to
 * rebuild the titles. Tapping the tab that is already shown asks that fragment to scroll to the
 * top instead of switching pages.
 */
package com.sd.huoli20250208ent.longvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.YouSubBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.BaseFragment;
import com.sd.huoli20250208ent.homeui.HomePagerAdapter;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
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

public class YouHomePageActivity extends BaseActivity {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private HomePagerAdapter fragmentAdapter;
    /**
     * Index 0 titles the first fragment added in setupViewPager and index 1 the second, and
     * loadHomePage updates the titles by these fixed indices, so the two orders must stay aligned.
     */
    List<String> tabTitles = new ArrayList<>();
    private CommonNavigatorAdapter navigatorAdapter;

    private TextView titleView;
    private SubscriptionFragment subFragment;
    private UserVideoListFragment userVideoFragment;
    private String uid;
    /**
     * Holds the last successful response; it is null until onSuccess runs.
     */
    private YouSubBean homePage;
    private String avatar;
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you_home_page_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.personal_back);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.getPaint().setFakeBoldText(true);
        initStatusBar();
        setOnBackClickClose();
        toolbar.setBackgroundColor(Color.WHITE);
        Intent intent = getIntent();

        // The uid is read before setupViewPager so both fragments receive it; if the extra is
        // absent, the fragments get null. The "userName" extra is the title until the server
        // response replaces it.
        this.uid =intent.getStringExtra("uid");
        titleView.setText(intent.getStringExtra("userName"));
        this.avatar=intent.getStringExtra("avatar");

        viewPager = findViewById(R.id.viewpager);
        magicIndicator = findViewById(R.id.magic_indicator);
        // setNavigator fills tabTitles with its two placeholders before the pager is created and
        // bound, so the strip has one title per fragment from the start.
        setNavigator();
        setupViewPager();

        // The request is started only after navigatorAdapter exists, because onSuccess calls
        // notifyDataSetChanged on it.
        loadHomePage();
    }

    /**
     * Puts the same three extra keys that onCreate reads, so starting the activity any other way
     * must supply "uid", "userName" and "avatar" under these names.
     */
    public static void launch(Context mContext, String uid, String userName, String avatar) {
        Intent intent = new Intent(mContext, YouHomePageActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("userName", userName);
        intent.putExtra("avatar", avatar);
        mContext.startActivity(intent);
    }

    private void setNavigator() {
        // Placeholder counts; replaced once the home page data arrives
        tabTitles.add("0"+"收藏");
        tabTitles.add("0"+"订阅");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles evenly across the strip's width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(0xFF979797);
                colorTransitionPagerTitleView.setSelectedColor(0xFF323232);
                // The text is copied when the view is built, so a later change to tabTitles shows
                // only after notifyDataSetChanged rebuilds the views.
                colorTransitionPagerTitleView.setText(tabTitles.get(position));
                colorTransitionPagerTitleView.setTextSize(18);
                colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("mamz", "index=" + position);
                        // A tap on the current tab does not switch pages: the adapter's fragment
                        // at that position gets scrollToTop.
                        if (viewPager.getCurrentItem() == position) {
                            BaseFragment fragment = fragmentAdapter.getItem(position);
                            fragment.scrollToTop();
                        } else {
                            viewPager.setCurrentItem(position);
                        }

                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20dp width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtils.dip2px(getApplicationContext(), 3));
                indicator.setLineWidth(ScreenUtils.dip2px(getApplicationContext(), 20));
                indicator.setColors(Color.RED);
                indicator.setRoundRadius(50);
                // The 7dp offset lifts the line above the bottom edge of the strip.
                indicator.setYOffset(ScreenUtils.dip2px(getApplicationContext(), 7));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
    }


    private void setupViewPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();

        // The order in which fragments are added fixes their pager positions, 0 and 1, which the
        // tab click handler and tabTitles both rely on.
        userVideoFragment=new UserVideoListFragment();
        userVideoFragment.setUid(this.uid);
        fragments.add(userVideoFragment);


        subFragment = new SubscriptionFragment();
        subFragment.setUid(this.uid);
        fragments.add(subFragment);

        fragmentAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);

        // Binding forwards the pager's scroll and selection events to the indicator, so swiping
        // moves the underline and recolors the titles.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);

    }

    protected void loadHomePage() {
        RequestUtils.getYouHomePage(getApplicationContext(), uid,"0","1", new MyObserver<YouSubBean>(getApplicationContext()) {
            @Override
            public void onSuccess(YouSubBean page) {
                // The titles are replaced in place by index; for example, a you_fav of 12 and a
                // you_sub of 3 give "12收藏" and "3订阅".
                homePage = page;
                titleView.setText(homePage.getUsername());
                tabTitles.set(0, page.getYou_fav() + "收藏");
                tabTitles.set(1, page.getYou_sub() + "订阅");
                navigatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // Failure is only logged, so the "0" placeholder counts and the title from the
                // "userName" extra stay on screen.
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }
        });
    }
}
