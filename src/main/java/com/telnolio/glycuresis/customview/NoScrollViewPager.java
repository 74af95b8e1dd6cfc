package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.telnolio.glycuresis.customviewgroup.NoSrcollViewPager;

/**
 * The pager of customviewgroup.NoSrcollViewPager under the name its callers use: setNoScroll(true)
 * stops swiping between pages.
 */
public class NoScrollViewPager extends NoSrcollViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
        setScanScroll(true);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScanScroll(true);
    }

    public void setNoScroll(boolean noScroll) {
        setScanScroll(!noScroll);
    }
}
