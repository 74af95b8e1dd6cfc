/*
 * Serves a fixed list of fragments and tab titles to a ViewPager. The page count comes from the
 * titles array, so fragments must hold at least titles.length entries, or getItem throws
 * IndexOutOfBoundsException.
 */
package com.telnolio.glycuresis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
	
    private List<Fragment> fragments;
    private String[] titles;
    
    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
    
    /**
     * Each setter replaces its reference and calls notifyDataSetChanged so the pager recounts its
     * pages.
     */
    public void setFragments(List<Fragment> fragments) {
    	this.fragments = fragments;
    	notifyDataSetChanged();
    }
    
    public void setTitles(String[] titles) {
    	this.titles = titles;
    	notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
    
    @Override
    public int getCount() {
        return titles.length;
    }

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
