package com.telnolio.glycuresis.widget.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 热门活动: a banner that loops. Its adapter mirrors the last page before the first and the first
 * after the last; settling on a mirror jumps to the page it mirrors.
 */
public class HotActiveBanner extends ViewPager {

    public HotActiveBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                PagerAdapter adapter = getAdapter();
                if (state != SCROLL_STATE_IDLE || adapter == null || adapter.getCount() < 3) {
                    return;
                }
                if (getCurrentItem() == 0) {
                    setCurrentItem(adapter.getCount() - 2, false);
                } else if (getCurrentItem() == adapter.getCount() - 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    public void setBannerAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
        if (adapter.getCount() > 2) {
            setCurrentItem(1, false);
        }
    }
}
