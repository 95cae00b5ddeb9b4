package com.sd.huoli20250208ent.homeui;

import android.support.v4.app.FragmentManager;

import com.sd.huoli20250208ent.globalstatic.BaseFragment;

import java.util.ArrayList;

/**
 * A ViewPager adapter over a fixed list of BaseFragment pages, as HomePagerAdapter serves them.
 */
public class FragmentListPagerAdapter extends HomePagerAdapter {

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
