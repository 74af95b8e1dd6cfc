/*
 * Feeds a RecyclerView a fixed set of 30 titles built in the constructor, where each title is its
 * index followed by a fixed suffix. Rows reuse the item_recommand_solution_list layout, and only
 * tv_title is filled.
 */
package com.telnolio.glycuresis.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.LogUtils;

public class StringListAdapter extends RecyclerView.Adapter {

    private FragmentActivity activity;
    /**
     * The array length of 30 is the item count returned by getItemCount.
     */
    private String[] titles = new String[30];

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTitle((TitleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTitleHolder(parent, viewType);
    }

    public StringListAdapter(FragmentActivity activity) {
        this.activity = activity;
        for (int i = 0; i < titles.length; i++) {
            // Index 5, for example, becomes "5" followed by the suffix.
            titles[i] = i + "服务";
        }
    }

    public TitleViewHolder createTitleHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_recommand_solution_list, null);
        return new TitleViewHolder(view);
    }

    public void bindTitle(TitleViewHolder holder, int position) {
        // Positions stay within 0 to 29 because the count equals the array length.
        holder.titleView.setText(titles[position]);

    }

    @Override
    public int getItemCount() {
        LogUtils.logDebug("strs.length==" + titles.length);
        return titles.length;
    }

    /**
     * Keeps the tv_title lookup so binding only sets text.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public TitleViewHolder(View obtainView) {
            super(obtainView);
            titleView = ((TextView) obtainView.findViewById(R.id.tv_title));
        }
    }
}
