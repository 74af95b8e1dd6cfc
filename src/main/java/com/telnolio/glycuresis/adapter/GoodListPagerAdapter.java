/*
 * Supplies a view pager with fragments and tab titles taken from two caller-owned lists at
 * matching positions. The page count comes from titles, so fragments must be at least as long.
 */
package com.telnolio.glycuresis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  商城商品列表页adapter
 */

public class GoodListPagerAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = "GoodListFragmentAdapter";
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public GoodListPagerAdapter(FragmentManager fm ,List<String> titles, List<Fragment> fragments) {
        super(fm);
        // The caller's lists replace the empty defaults and are kept by reference.
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
