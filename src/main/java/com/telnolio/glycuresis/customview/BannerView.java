/*
 * Shows a horizontally paged banner of images, fed either by URL strings loaded through Glide or
 * by drawable resource ids, with a row of dot indicators. Each setter clears both lists before
 * filling one, so only one source is active at a time. It then rebuilds the dots and notifies the
 * adapter, which reads the same lists for its page count and for each page. The view listens to
 * its own pager's page changes to move the highlighted dot and to send the last page back to the
 * first.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private PagerAdapter adapter;
    /**
     * Only one of picUrls and picResIds holds items at a time, because both setters clear both
     * lists first. The adapter relies on this when it indexes a single list with a position
     * counted over both.
     */
    private List<String> picUrls = new ArrayList<String>();
    private List<Integer> picResIds = new ArrayList<Integer>();
    private ViewPager viewPager;
    private LinearLayout dotsLayout;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated without attaching, and added to this layout only at the end of init, after the
        // pager and adapter are wired.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_produce_banner, this, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.layout_pot);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The sum equals the size of whichever list is filled, since the other one is
                // empty.
                return picUrls.size() + picResIds.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // URLs take precedence over resource ids. With both lists empty the count is 0, so
                // no page is ever created.
                if (picUrls.size() != 0) {
                    // The same loading image serves as placeholder while loading and as the image
                    // shown on error.
                    Glide.with(getContext()).load(picUrls.get(position)).placeholder(R.mipmap.ic_img_loading_80).error(R.mipmap.ic_img_loading_80).into(imageView);
                } else if (picResIds.size() != 0) {
                    imageView.setImageResource(picResIds.get(position));
                }
                // The ImageView is both the page and the key object, which isViewFromObject
                // compares by identity and destroyItem removes.
                container.addView(imageView, lp);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        addView(rootView);
    }

    public void setPics(String... picUrls) {
        this.picUrls.clear();
        picResIds.clear();
        this.picUrls.addAll(Arrays.asList(picUrls));
        // Dots are rebuilt before notifyDataSetChanged so the indicator row already matches the
        // new picture count.
        refreshDots();
        adapter.notifyDataSetChanged();
    }

    private void refreshDots() {
        dotsLayout.removeAllViews();
        // One dot fewer than the number of pictures is drawn, and none unless that count exceeds
        // one. For example, 2 pictures give 1 and return with no dots, while 3 pictures give 2
        // dots.
        if (picUrls.size() + picResIds.size() - 1 <= 1) return;
        LinearLayout.LayoutParams params;
        ImageView dot;
        for (int i = 0; i < picUrls.size() + picResIds.size() - 1; i++) {
            dot = new ImageView(getContext());
            // Each dot is 8 dp square with a 5 dp margin on every side, converted to pixels for
            // the screen density.
            params = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 8.0F),
                    DensityUtils.dp2px(getContext(), 8.0F));
            // The first dot starts highlighted, matching the pager's initial page 0.
            if (i == 0) {
                dot.setImageResource(R.drawable.black_dot);
            } else {
                dot.setImageResource(R.drawable.dark_dot);
            }
            int margin = DensityUtils.dp2px(getContext(), 5.0F);
            params.setMargins(margin, margin, margin, margin);
            dotsLayout.addView(dot, params);
        }
    }

    public void setPicsResId(Integer... picResIds) {
        this.picUrls.clear();
        this.picResIds.clear();
        this.picResIds.addAll(Arrays.asList(picResIds));
        refreshDots();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the last page jumps back to the first one
        if ((picUrls.size() != 0 && position == picUrls.size() - 1) ||
                (picResIds.size() != 0 && position == picResIds.size() - 1)) {
            // Returning skips the dot update here; moving to page 0 calls this method again with
            // position 0, which highlights the first dot.
            viewPager.setCurrentItem(0);
            return;
        }
        // Dot i is highlighted only when it equals the selected position, so a position past the
        // last dot leaves every dot dark.
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            if (position == i) {
                ((ImageView) dotsLayout.getChildAt(i)).setImageResource(R.drawable.black_dot);
            } else {
                ((ImageView) dotsLayout.getChildAt(i)).setImageResource(R.drawable.dark_dot);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
