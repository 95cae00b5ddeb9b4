/*
 * Serves a fixed, caller-supplied list of BaseFragment pages to a ViewPager through
 * FragmentPagerAdapter; the page count and order follow that list.
 */
package com.sd.huoli20250208ent.homeui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sd.huoli20250208ent.globalstatic.BaseFragment;

import java.util.ArrayList;

/**
 * * 文件描述： 主页fragment的adapter <br>
 * <p/>
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    ArrayList<BaseFragment> fragments;

    public HomePagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @ Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returns the existing instance at position rather than creating a new one, so each page keeps
     * its fragment.
     */
    @ Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }
}
