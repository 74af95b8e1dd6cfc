package com.telnolio.glycuresis.customview;

import android.support.v7.widget.RecyclerView;

/**
 * One pool of row views shared by the social lists, which show the same kinds of rows.
 */
public class RecyclerViewPoolProvider {
    private static RecyclerView.RecycledViewPool sharedPool;

    public static RecyclerView.RecycledViewPool getSharedPool() {
        if (sharedPool == null) {
            sharedPool = new RecyclerView.RecycledViewPool();
        }
        return sharedPool;
    }
}
