package com.telnolio.glycuresis.adapter;

import android.content.Context;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.HistoryBloodPressureBean;
import com.telnolio.glycuresis.holder.GroupHolder;

import java.util.List;

/**
 * 血压历史记录适配器: systolic/diastolic in mmHg and the time of measuring.
 */
public class BloodPressureAdapter extends GroupRecordAdapter<HistoryBloodPressureBean.ResultBean> {

    public BloodPressureAdapter(Context context, List<HistoryBloodPressureBean.ResultBean> records) {
        super(context, records);
    }

    @Override
    protected String groupTitle(HistoryBloodPressureBean.ResultBean record) {
        return record.isGroupName() ? record.getMeasure_date() : null;
    }

    @Override
    protected void bindRecord(GroupHolder holder, HistoryBloodPressureBean.ResultBean record) {
        holder.icon.setImageResource(R.mipmap.ic_record_xueya);
        holder.titleText.setText(R.string.blood_pressure);
        holder.valueText.setText(record.getSystolic_pressure() + "/" + record.getDiastolic_pressure());
        holder.unitText.setText("mmHg");
        holder.timeText.setText(timeFormat.format(record.getMeasure_time()));
    }
}
