package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.telnolio.glycuresis.widget.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 指示器: the titles are given apart from the pager, which it then follows from a first page.
 */
public class ViewPagerIndicator extends PagerSlidingTabStrip {

    private List<String> tabTitles = new ArrayList<>();

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabItemTitles(List<String> titles) {
        tabTitles = titles;
    }

    public void setViewPager(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        bind(pager, tabTitles);
    }
}
