package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for EasyRecyclerView's BaseViewHolder: a row inflated from a layout into its parent,
 * bound to one data item by setData(M).
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    /** The adapter that bound this row last; it tells the data position apart from headers. */
    RecyclerArrayAdapter<?> owner;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /** Binds the row to its item; rows override it. */
    public void setData(M data) {
    }

    /** A view of the row by id. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V $(int id) {
        return (V) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** The row's index in the adapter's data, headers not counted. */
    public int getDataPosition() {
        int position = getAdapterPosition();
        return owner == null ? position : position - owner.headerCount();
    }
}
