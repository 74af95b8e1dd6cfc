package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 回弹的ScrollView: its content can be pulled a little past either end and springs back when
 * released.
 */
public class ReboundScrollView extends ScrollView {

    private final int maxOverScroll;

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxOverScroll = (int) (80 * getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Half the pull while past an end; ScrollView springs back on release.
        boolean beyond = scrollY < 0 || scrollY > scrollRangeY;
        return super.overScrollBy(deltaX, beyond ? deltaY / 2 : deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, isTouchEvent ? maxOverScroll : 0, isTouchEvent);
    }
}
