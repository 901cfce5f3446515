/*
 * Supplies fragments to a ViewPager by position, and each page title is read from newTypeList at
 * the same index.
 */
package com.velrizo.orderingsystem.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<Map<String, String>> newTypeList;

    public TabAdapter(FragmentManager fm, List<Fragment> fragments,
                      List<Map<String, String>> newTypeList) {
        super(fm);
        // A null fragment list becomes an empty one, so the pager starts with zero pages.
        this.fragments = (fragments == null) ? new ArrayList<Fragment>()
                : fragments;
        this.newTypeList = newTypeList;
    }

    public void add(Fragment fragment) {
        if (isEmpty()) {
            fragments = new ArrayList<>();
        }

        // Adding a fragment does not notify the pager, so the caller has to call
        // notifyDataSetChanged before it appears.
        fragments.add(fragment);
    }


    @Override
    public Fragment getItem(int position) {
        return isEmpty() ? null : fragments.get(position);

    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : fragments.size();
    }

    public boolean isEmpty() {
        return fragments == null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // newTypeList needs an entry for every fragment position, with the title under newsName.
        return newTypeList.get(position).get("newsName");

    }
}
