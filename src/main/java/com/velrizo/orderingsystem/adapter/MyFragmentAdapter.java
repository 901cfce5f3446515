/*
 * Feeds a ViewPager with pages taken by position from a fragment list supplied by the caller.
 */
package com.velrizo.orderingsystem.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器，页面依次取自给定的 Fragment 列表
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Holds the caller's list itself, not a copy, so the page count follows that list's size.
     */
    private List<Fragment> fragments;

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
