/*
 * Pages through a list of fragments, each paired by index with a tab title, using a
 * FragmentStatePagerAdapter.
 */
package com.telnolio.glycuresis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoodListPagerAdapter2 extends FragmentStatePagerAdapter {
    public static final String TAG = "GoodListFragmentAdapter";

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public GoodListPagerAdapter2(FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments) {
        super(fragmentManager);
        // The passed lists replace the empty defaults, so both must be non-null and of equal
        // length.
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows titles, so if titles is longer than fragments, getItem throws for the
        // extra positions.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
