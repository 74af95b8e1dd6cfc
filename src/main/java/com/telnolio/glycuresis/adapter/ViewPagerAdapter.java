/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at the position to
 * the container and returns that view as its key, so isViewFromObject only needs an identity
 * check. destroyItem removes the same view again.
 */
package com.telnolio.glycuresis.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
	List<View> views = new ArrayList<>();
	public ViewPagerAdapter(ArrayList<View> views) {
		this.views=views;
	}

	/**
	 * Removes the exact view that instantiateItem added for this position.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object arg2) {
		((ViewPager)container).removeView(views.get(position));
		
	}

	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * Returns the view itself as the page key, so isViewFromObject can compare by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		  ((ViewPager)container).addView(views.get(position));
	       return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	
		
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so restoreState gets nothing of this adapter's to restore.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
		
		
	}
}
