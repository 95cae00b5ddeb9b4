/*
 * Serves the four pages of the beauty tab (favourites, random, latest, TV) to its ViewPager; the
 * page count and order follow the list BeautyFragment passes in.
 */
package com.sd.huoli20250208ent.homeui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sd.huoli20250208ent.globalstatic.BaseFragment;

import java.util.ArrayList;

public class BeautyPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;

    public BeautyPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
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
