/*
 * Generic base that holds a list of items and answers the count and a bounds-checked lookup for
 * subclasses such as the city list.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;

import java.util.List;

/**
 *
 * 列表数据的抽象基础适配器
 */
public abstract class ListBaseAdapter<T> extends BaseObservableAdapter {

    public final static int NO_POSITION = -1;

    protected List<T> items = null;

    public ListBaseAdapter(Context context, List<T> items, int initOpenPosition) {
        super(context);
        this.items = items;

    }

    public ListBaseAdapter(Context context, List<T> items) {
        // Passes NO_POSITION as the initial open position.
        this(context, items, NO_POSITION);
    }

    public T getItem(int position) {
        // A position below 0, or at or beyond the size, returns null instead of throwing; items
        // itself must be non-null.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
