package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.a.a_2;

/**
 * Stand-in for EasyRecyclerView's BaseViewHolder under its plain name: the same row as a.a_2,
 * with the plain names its subclasses use for binding, finding views and the row's context.
 */
public class BaseViewHolder<M> extends a_2<M> {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    public void setData(M data) {
    }

    @Override
    public final void a(M data) {
        setData(data);
    }

    protected <V extends View> V $(int id) {
        return a(id);
    }

    public Context getContext() {
        return a();
    }

    protected int getDataPosition() {
        return b();
    }
}
