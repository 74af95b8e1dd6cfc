/*
 * A RecyclerView that switches between showing itself and a separate empty view, depending on
 * whether its adapter has any items. setAdapter moves a single observer from the old adapter to
 * the new one, and that observer re-runs the visibility check on change, insert and remove
 * notifications. setEmptyView runs the check too, so the adapter and the empty view may be
 * supplied in either order.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {
    public static final String TAG = "EmptyRecyclerView";
    private View emptyView;
    public EmptyRecyclerView(Context context) {
        super(context);
    }

    /**
     * Does nothing until both an empty view and an adapter are present. With zero items the empty
     * view is VISIBLE and the list GONE; with one or more items it is the other way round.
     */
    private void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * A single kept instance, so the exact same observer can be unregistered from an adapter that
     * is being replaced. Move and item-changed notifications keep the base class behaviour, which
     * is fine because they leave the item count unchanged.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            Log.i(TAG, "onItemRangeInserted" + itemCount);
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };
    @Override
    public void setAdapter(Adapter adapter) {
        // Detach from the outgoing adapter first, so its later notifications can no longer toggle
        // visibility.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // When the new adapter is null, the check does nothing and both views keep their current
        // visibility.
        updateEmptyState();
    }
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }
}
