/*
 * Serves the main screen's bottom-tab pages to its ViewPager; the page count and order follow the
 * list MainActivity passes in.
 */
package com.sd.huoli20250208ent.homeui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sd.huoli20250208ent.globalstatic.BaseFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }
}
