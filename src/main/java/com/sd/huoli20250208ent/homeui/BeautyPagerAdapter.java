package com.sd.huoli20250208ent.homeui;

import android.support.v4.app.FragmentManager;

import com.sd.huoli20250208ent.globalstatic.BaseFragment;

import java.util.ArrayList;

/**
 * Serves the four pages of the beauty tab (favourites, random, latest, TV) to its ViewPager, as
 * HomePagerAdapter serves a list of pages.
 */
public class BeautyPagerAdapter extends HomePagerAdapter {

    public BeautyPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
