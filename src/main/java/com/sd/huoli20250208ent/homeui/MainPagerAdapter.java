package com.sd.huoli20250208ent.homeui;

import android.support.v4.app.FragmentManager;

import com.sd.huoli20250208ent.globalstatic.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the main screen's bottom-tab pages to its ViewPager, as HomePagerAdapter serves a list of
 * pages.
 */
public class MainPagerAdapter extends HomePagerAdapter {

    public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, new ArrayList<>(fragments));
    }
}
