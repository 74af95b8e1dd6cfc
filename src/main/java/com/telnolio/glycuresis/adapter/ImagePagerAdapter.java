/*
 * Pages through a list of images, building one ImagePreviewFragment per page from the page
 * position and the whole list. FragmentStatePagerAdapter can destroy and recreate pages, so
 * getItem creates a new fragment on every call.
 */
package com.telnolio.glycuresis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telnolio.glycuresis.bean.ListImageBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.ImagePreviewFragment;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private static final String IMAGE_KEY = "image";
	List<ListImageBean> images;

	public ImagePagerAdapter(FragmentManager fm,List<ListImageBean> images) {
		super(fm);
		this.images = images;
	}

	@Override
	public Fragment getItem(int position) {
		return ImagePreviewFragment.newInstance(position,images);
	}

	@Override
	public int getCount() {
		return images.size();
	}

}
