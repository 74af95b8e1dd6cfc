/*
 * Renders logistics tracking steps as a vertical timeline in a ListView. getView reuses rows
 * through a tag-held holder and styles the first entry as the current step and every other entry
 * as a past one. It hides the connecting line above the first row and below the last, then fills
 * in the step's info and time.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.LogisticsBean;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
    private List<LogisticsBean> logistics;
    private LayoutInflater inflater;
    private Context context;

    public LogisticsAdapter(Context context, List<LogisticsBean> logistics) {
        this.logistics = logistics;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return logistics.size();
    }

    @Override
    public Object getItem(int position) {
        return logistics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogisticsViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wl_view, parent, false);
            holder = new LogisticsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LogisticsViewHolder) convertView.getTag();
        }

        // Every branch sets both the shown and the hidden state, because a recycled row may still
        // carry the first row's green styling or its hidden lines.
        LogisticsViewHolder finalHolder = holder;
        // 第一条加亮显示，上面那条线隐藏，最下面一条隐藏
        if (position == 0) {
            finalHolder.topLine.setVisibility(View.INVISIBLE);
            finalHolder.infoView.setTextColor(context.getResources().getColor(R.color.green_3ae18d));
            finalHolder.timeView.setTextColor(context.getResources().getColor(R.color.green_3ae18d));
            finalHolder.pointView.setImageResource(R.mipmap.pd_ic_point_on);
        } else {
            finalHolder.topLine.setVisibility(View.VISIBLE);
            finalHolder.infoView.setTextColor(context.getResources().getColor(R.color.gray_999999));
            finalHolder.timeView.setTextColor(context.getResources().getColor(R.color.gray_999999));
            finalHolder.pointView.setImageResource(R.drawable.gray_circle_bg1);
        }
        // A single entry is both first and last, so both of its connector lines are hidden.
        if (position == logistics.size() - 1) {
            finalHolder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            finalHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // 关联数据
        holder.infoView.setText(logistics.get(position).getInfo());
        holder.timeView.setText(logistics.get(position).getTime());
        return convertView;
    }

    static class LogisticsViewHolder {
        /**
         * The top and bottom lines are TextViews used only as connector segments.
         */
        private TextView topLine, bottomLine, infoView, timeView;
        private ImageView pointView;

        LogisticsViewHolder(View view) {
            topLine = (TextView) view.findViewById(R.id.view_top);
            bottomLine = (TextView) view.findViewById(R.id.view_bottom);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            pointView = (ImageView) view.findViewById(R.id.iv_point);
        }
    }
}
