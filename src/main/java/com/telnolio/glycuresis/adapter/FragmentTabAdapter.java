/*
 * Serves a fixed list of fragments as ViewPager pages, with optional tab titles.
 */
package com.telnolio.glycuresis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments,List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles=titles;
        }
    /**
     * Leaves titles null, so getPageTitle must not be called on adapters built this way.
     */
    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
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

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs a titles list at least as long as fragments; position 2 reads the third title.
        return titles.get(position);
    }
}
