package com.jude.easyrecyclerview.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for EasyRecyclerView's BaseViewHolder (obfuscated as a.a_2): a row inflated from a
 * layout into its parent, bound to one data item by a(M).
 */
public class a_2<M> extends RecyclerView.ViewHolder {

    /** The adapter that bound this row last; it tells the data position apart from headers. */
    e_2<?> owner;

    public a_2(View itemView) {
        super(itemView);
    }

    public a_2(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /** Binds the row to its item; rows override it. */
    public void a(M data) {
    }

    /** A view of the row by id. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V a(int id) {
        return (V) itemView.findViewById(id);
    }

    public Context a() {
        return itemView.getContext();
    }

    /** The row's index in the adapter's data, headers not counted. */
    public int b() {
        int position = getAdapterPosition();
        return owner == null ? position : position - owner.headerCount();
    }
}
