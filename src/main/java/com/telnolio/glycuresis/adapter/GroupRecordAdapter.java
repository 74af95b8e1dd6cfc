package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.holder.GroupHolder;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * A history list of one record kind: date header rows and record rows share the list, and a
 * subclass tells them apart and fills a record row (icon, title, value, unit, time).
 */
public abstract class GroupRecordAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> records;
    protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public GroupRecordAdapter(Context context, List<T> records) {
        this.context = context;
        this.records = records;
    }

    /** The day text of a header row, or null for a record row. */
    protected abstract String groupTitle(T record);

    protected abstract void bindRecord(GroupHolder holder, T record);

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_blood_pressure_record_list, parent, false);
            convertView.setTag(new GroupHolder(convertView));
        }
        GroupHolder holder = (GroupHolder) convertView.getTag();
        T record = records.get(position);
        String group = groupTitle(record);
        holder.groupLayout.setVisibility(group != null ? View.VISIBLE : View.GONE);
        holder.contentLayout.setVisibility(group != null ? View.GONE : View.VISIBLE);
        if (group != null) {
            holder.titleView.setText(group);
        } else {
            bindRecord(holder, record);
        }
        return convertView;
    }
}
