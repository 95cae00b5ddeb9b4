/*
 * Pager adapter that serves a caller-supplied list of PersonalVideoListFragment pages. Both the
 * page count and the page at each position come straight from that list.
 */
package com.sd.huoli20250208ent.homeui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sd.huoli20250208ent.interact.PersonalVideoListFragment;

import java.util.ArrayList;

public class HomeTabPagerAdapter extends FragmentPagerAdapter {

    ArrayList<PersonalVideoListFragment> fragments;


    public HomeTabPagerAdapter(FragmentManager fm, ArrayList<PersonalVideoListFragment> fragments) {
        super(fm);
        // The list is kept by reference, so later changes the caller makes to it change what
        // getCount and getItem return.
        this.fragments = fragments;

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public PersonalVideoListFragment getItem(int position) {
        // The position must lie between 0 and size-1; anything else throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }
}
