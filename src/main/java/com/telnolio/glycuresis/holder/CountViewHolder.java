/*
 * Holds the count TextView of a RecyclerView item, so an adapter can set the number without
 * looking the view up again on each bind.
 */
package com.telnolio.glycuresis.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

public class CountViewHolder extends RecyclerView.ViewHolder {
    public TextView countView;

    public CountViewHolder(View itemView) {
        super(itemView);
        countView = (TextView) itemView.findViewById(R.id.tv_count);
    }
}
