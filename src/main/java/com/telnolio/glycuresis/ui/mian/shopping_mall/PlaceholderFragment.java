/*
 * Fills the BaseFragment contract with nothing: initViews, onVisible and onHidden are empty, and
 * getLayoutId returns 0.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.view.View;

import com.telnolio.glycuresis.customviewgroup.BaseFragment;

/**
 * Empty fragment without a layout.
 */
public class PlaceholderFragment extends BaseFragment  {


    @Override
    protected void initViews(View rootView) {

    }
    @Override
    protected void onVisible() {
    }

    @Override
    protected void onHidden() {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
