package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for SwipeRecyclerView's SwipeMenuAdapter (obfuscated as j): a(parent, viewType)
 * makes a row's content, which is put in a SwipeMenuLayout with the menus of the list's menu
 * creator; b(layout, viewType) makes the row's holder around that layout.
 */
public abstract class j extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    SwipeMenuRecyclerView recyclerView;

    public abstract View a(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder b(View realContentView, int viewType);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = a(parent, viewType);
        SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext(), content);
        if (recyclerView != null) {
            recyclerView.createMenu(layout, viewType);
        }
        return b(layout, viewType);
    }
}
