/*
 * Feeds a ViewPager from a list of Fragment instances held by the caller. setFragment swaps the
 * list and notifies the pager. Because getItemPosition always answers POSITION_NONE, every page is
 * rebuilt from the new list.
 */
package com.calvodor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager over a list of fragments (door pages on the Home tab, notices and ads on the Mine tab);
 * setFragment swaps the list and rebuilds every page.
 */
public class CycleVPAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;

    public CycleVPAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The caller's list is kept, not copied. The adapter must be told through setFragment
        // whenever the list changes, since a count change without notifyDataSetChanged makes
        // ViewPager throw.
        this.fragments = fragments;
    }

    public void setFragment(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance, so one Fragment must not be placed twice in the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows no pages instead of failing.
        return fragments == null ? 0 : fragments.size();
    }

    // The list may change order or content, so every page is made again after setFragment.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
