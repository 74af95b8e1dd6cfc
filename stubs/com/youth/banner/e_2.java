package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Stand-in for Banner's Transformer (obfuscated as e_2): a is the plain sliding of pages. */
public final class e_2 {

    public static final Class<? extends ViewPager.PageTransformer> a = Slide.class;

    private e_2() {
    }

    /** Pages slide as the ViewPager moves them, unchanged. */
    public static class Slide implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
