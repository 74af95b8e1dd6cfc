/*
 * Turns a list of beans into an endlessly looping ViewPager banner. The constructor pads the data
 * at both ends, builds every page up front through createPage, and registers itself as the pager's
 * adapter and page listener. onPageSelected records the current index. When scrolling settles,
 * onPageScrollStateChanged jumps without animation from a padding page to the real page that shows
 * the same item.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BannerPagerAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {

    protected ArrayList<View> pages;
    protected ViewPager pager;
    protected Context context;
    private int position = 0;


    /**
     * The caller's list is changed in place. [A,B,C] becomes [B,C,A,B,C,A,B], so the real items
     * sit at indices 2 to n+1. With one item or none, nothing is padded.
     */
    public BannerPagerAdapter(Context context, ArrayList<T> data, ViewPager pager) {
        this.context = context;

        pages = new ArrayList<>();
        if (data.size() > 1) {
            data.add(0, data.get(data.size() - 1));
            data.add(0, data.get(data.size() - 2));
            data.add(data.get(2));
            data.add(data.get(3));
        }
        for (T bean : data) {
            pages.add(createPage(bean));
        }

        this.pager = pager;
        pager.setAdapter(this);
        pager.addOnPageChangeListener(this);
        // Index 1 holds the copy of the last item, so the banner opens there.
        pager.setCurrentItem(1, false);
    }


    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // In the seven-page example, settling on 1 jumps to 4 and settling on 0 jumps to 3.
        // Settling on 5 jumps to 2 and settling on 6 jumps to 3. Each target shows the same item,
        // and false skips the animation.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (position == 1) {
                    pager.setCurrentItem(pages.size() - 3, false);
                } else if (position == 0) {
                    pager.setCurrentItem(pages.size() - 4, false);
                } else if (position == pages.size() - 2) {
                    pager.setCurrentItem(2, false);
                } else if (position == pages.size() - 1) {
                    pager.setCurrentItem(3, false);
                }
                break;
        }
    }


    /**
     * Called from the base constructor once per padded entry, so it runs before a subclass's own
     * field initializers.
     */
    protected abstract View createPage(T bean);
}
