/*
 * Binds a flat list of glycated-hemoglobin records in which some entries act as day headers,
 * recycling convertView with a GroupHolder. A header entry shows the group layout with its day
 * text. Any other entry shows the content layout with the icon, the measured value with a percent
 * unit and the time of day.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.HistoryGlycosylatedHemoglobinBean;
import com.telnolio.glycuresis.holder.GroupHolder;

import java.text.SimpleDateFormat;
import java.util.List;

/***
 * 血红蛋白的历史记录适配器
 */
public class HistoryRecordAdapter extends BaseAdapter {
    private List<HistoryGlycosylatedHemoglobinBean.ResultBean> records;
    /**
     * Only hours and minutes are shown, since the day comes from the header rows.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private Context context;

    public HistoryRecordAdapter(Context context, List<HistoryGlycosylatedHemoglobinBean.ResultBean> records) {
        this.context = context;
        this.records = records;
    }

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
        GroupHolder holder = null;
        // Recycled rows keep their holder in the tag, so findViewById runs only once per inflated
        // row.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_blood_pressure_record_list, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GroupHolder) convertView.getTag();
        }
        HistoryGlycosylatedHemoglobinBean.ResultBean record = records.get(position);
        // Both branches set the visibility of both layouts, because a recycled row may last have
        // shown the other kind of entry.
        if(record.isGroupName()){
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.titleView.setText(record.getDay());
        }else{
            holder.icon.setImageResource(R.mipmap.ic_record_img_xuehong);
            holder.groupLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.valueText.setText(record.getMeasure_value()+"");
            holder.unitText.setText("%");
            // SimpleDateFormat.format(Object) treats a numeric value as epoch milliseconds.
            holder.timeText.setText(timeFormat.format(record.getMeasure_time()));
        }
        return convertView;
    }
}
