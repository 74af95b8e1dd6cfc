package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.e_2;

import java.util.List;

/**
 * Stand-in for EasyRecyclerView's RecyclerArrayAdapter under its plain name: the same adapter as
 * a.e_2, with the plain names its subclasses use for creating rows, view types and the data.
 */
public abstract class RecyclerArrayAdapter<T> extends e_2<T> {

    public RecyclerArrayAdapter(Context context) {
        super(context);
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    public List<T> getAllData() {
        return n();
    }

    @Override
    public final a_2 b(ViewGroup parent, int viewType) {
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public final int g(int position) {
        return getViewType(position);
    }
}
