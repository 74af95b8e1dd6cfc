package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.b.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Banner (youth5201314): pages a list of images, each shown by the image loader, and
 * turns to the next one on a timer, back to the first after the last. Style 0 shows no
 * indicator, any other style a "page/count" indicator; indicator gravity 6 centres it, others
 * put it at the right.
 */
public class Banner extends FrameLayout {

    private static final int INDICATOR_CENTER = 6;

    private final ViewPager viewPager;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private a_2 imageLoader;
    private int style;
    private int indicatorGravity;
    private boolean autoPlay = true;
    private int delayTime = 2000;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                int next = (viewPager.getCurrentItem() + 1) % images.size();
                viewPager.setCurrentItem(next, next != 0);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(0xffffffff);
        indicator.setBackgroundColor(0x66000000);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        indicator.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        params.setMargins(padding, padding, padding, padding);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public Banner a(a_2 loader) {
        imageLoader = loader;
        return this;
    }

    public Banner b(List<?> imageList) {
        images.clear();
        images.addAll(imageList);
        return this;
    }

    /** The indicator style: 0 none, any other a "page/count" text. */
    public Banner d(int bannerStyle) {
        style = bannerStyle;
        return this;
    }

    public Banner a(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public Banner a(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    public Banner a(int delayMillis) {
        delayTime = delayMillis;
        return this;
    }

    public Banner b(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    /** Shows the pages set so far and starts turning them. */
    public Banner a() {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.gravity = Gravity.BOTTOM | (indicatorGravity == INDICATOR_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
        indicator.setLayoutParams(params);
        viewPager.setAdapter(new ImageAdapter());
        showIndicator(0);
        b();
        return this;
    }

    private void showIndicator(int position) {
        indicator.setVisibility(style == 0 || images.isEmpty() ? GONE : VISIBLE);
        indicator.setText((position + 1) + "/" + images.size());
    }

    /** Starts turning the pages, if the banner plays by itself. */
    public void b() {
        c();
        if (autoPlay) {
            handler.postDelayed(turnPage, delayTime);
        }
    }

    /** Stops turning the pages. */
    public void c() {
        handler.removeCallbacks(turnPage);
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loaded before it is added, so layout params the loader sets are taken over by the pager.
            if (imageLoader != null) {
                imageLoader.a(getContext(), images.get(position), imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
