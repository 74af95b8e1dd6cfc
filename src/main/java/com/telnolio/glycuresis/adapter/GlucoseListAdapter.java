package com.telnolio.glycuresis.adapter;

import android.content.Context;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.holder.GroupHolder;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

import java.util.List;

/**
 * 血糖历史记录适配器: the meal period, the value coloured by its status (low yellow, normal
 * green, high red) and the time; the icon tells a hand entry from a meter reading.
 */
public class GlucoseListAdapter extends GroupRecordAdapter<GlucoseBean> {

    public GlucoseListAdapter(Context context, List<GlucoseBean> records) {
        super(context, records);
    }

    @Override
    protected String groupTitle(GlucoseBean record) {
        return record.isGroupName() ? record.getDateStr() : null;
    }

    @Override
    protected void bindRecord(GroupHolder holder, GlucoseBean record) {
        holder.icon.setImageResource(record.getRecordWay() == 1 ? R.mipmap.ic_n_tang_luru2x : R.mipmap.ic_n_tang_shebei2x);
        holder.titleText.setText(GlucoseTimeUtil.getSlotStringResId(record.getRecordEatingPoint()));
        holder.valueText.setText(record.getGlucose_value() + "");
        int status = record.getGlucoseStatus();
        holder.valueText.setTextColor(context.getResources().getColor(
                status < 0 ? R.color.yellow_pie : status > 0 ? R.color.red_pie : R.color.green_pie));
        holder.unitText.setText("mmol/L");
        holder.timeText.setText(timeFormat.format(record.getRecordDate()));
    }
}
