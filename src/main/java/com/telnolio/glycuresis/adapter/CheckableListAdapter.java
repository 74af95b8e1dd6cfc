/*
 * Lists title and subtitle rows with a checkbox whose state mirrors each item's count, where any
 * nonzero count shows as checked. When an item-click listener is present, toggling the box writes
 * 1 or 0 back into the item and reports the position to that listener.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.holder.FeatureHolder;

import java.util.List;

/**
 * 带 checkBox 的列表
 */

public class CheckableListAdapter extends BaseAdapter {

    private List<SimpleListDataBean> items;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    public CheckableListAdapter(Context context, List<SimpleListDataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because a fresh row is inflated each time, the checkbox has no change listener yet when
        // setChecked runs below, so the initial state is not reported as a user change.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_checkbox_list, null);
        FeatureHolder holder = new FeatureHolder(convertView);
        convertView.setTag(holder);
        SimpleListDataBean item = items.get(position);
        holder.titleText.setText(item.getFirstTitle());
        holder.subtitleText.setText(item.getSecondTitle());
        holder.featureCheckBox.setChecked(item.getCount() != 0 ? true : false);
        if (onItemClickListener != null) {
            holder.featureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes through the shared list, so getItem sees the new state; an item with
                    // count 3 gets 0 when unchecked and 1 when checked again.
                    items.get(position).setCount(isChecked ? 1 : 0);
                    // The parent argument is null and the id is the checkbox's view id, so
                    // listeners can rely only on the view and the position.
                    onItemClickListener.onItemClick(null, buttonView, position, buttonView.getId());
                }
            });
        }
        return convertView;
    }
}
