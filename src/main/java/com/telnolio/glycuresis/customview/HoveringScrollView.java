/*
 * Wraps its first child in a HoverContainer and pins a chosen header at the top once the scroll
 * offset passes it. It does this by moving the header view out of its slot into this FrameLayout
 * and back. initHover's work is posted to run after construction, setTopView locates the slot one
 * second after it is called, and onScroll does nothing until that has happened.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 社群的悬停父布局
 */
public class HoveringScrollView extends FrameLayout {
    public static final String TAG = "HoveringScrollView";
    public ViewGroup hoverContainer;
    public int hoverTop;
    public View hoverView;
    public View content;

    public HoveringScrollView(Context context) {
        super(context);
        initHover();
    }

    public HoveringScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHover();
    }


    public void initHover() {
        post(new Runnable() {
            public void run() {
                // The child is detached by removeAllViews before it goes into the container, since
                // a view can have only one parent.
                HoveringScrollView.this.content = (ViewGroup) HoveringScrollView.this.getChildAt(0);
                HoveringScrollView.this.removeAllViews();
                HoverContainer hoverContainer = new HoverContainer(HoveringScrollView.this.getContext(), HoveringScrollView.this);
                hoverContainer.addView(HoveringScrollView.this.content);
                HoveringScrollView.this.addView(hoverContainer);
                // Subscribers are told over EventBus that the wrapper is in place.
                EventBus.getDefault().post(new FirstEvent("success"));

            }
        });
    }

    public void setTopView(final int resId) {
        postDelayed(new Runnable() {
            public void run() {
                HoveringScrollView.this.hoverContainer = (ViewGroup) HoveringScrollView.this.content.findViewById(resId);
                int height;
                if (HoveringScrollView.this.hoverContainer.getChildAt(0) != null) {
                    height = HoveringScrollView.this.hoverContainer.getChildAt(0).getMeasuredHeight();
                } else {
                    height = 0;
                }

                ViewGroup.LayoutParams layoutParams = HoveringScrollView.this.hoverContainer.getLayoutParams();
                // The slot is fixed to the header's measured height, so it keeps its space after
                // the header is moved out.
                layoutParams.height = height;
                HoveringScrollView.this.hoverContainer.setLayoutParams(layoutParams);
                HoveringScrollView.this.hoverContainer.measure(0, 0);
                // hoverTop is the slot's top relative to its own parent, and it is the scroll
                // offset at which the header pins.
                HoveringScrollView.this.hoverTop = HoveringScrollView.this.hoverContainer.getTop();
                HoveringScrollView.this.hoverView = HoveringScrollView.this.hoverContainer.getChildAt(0);
            }
        },1000);
    }

    public void onScroll(final int scrollY) {
        LogUtils.i("onScroll:  "+scrollY+"----"+hoverTop);
        post(new Runnable() {
            public void run() {
                if (hoverContainer != null && hoverView != null) {
                    // The parent checks make each move happen once per crossing. When scrollY
                    // equals hoverTop the header moves to this layout, where the FrameLayout draws
                    // it above the content.
                    if (scrollY >= hoverTop && hoverView.getParent() == hoverContainer) {
                        hoverContainer.removeView(hoverView);
                        addView(hoverView);
                    } else if (scrollY < hoverTop && hoverView.getParent() == HoveringScrollView.this) {
                        HoveringScrollView.this.removeView(hoverView);
                        hoverContainer.addView(hoverView);
                    }

                }
            }
        });
    }

}
