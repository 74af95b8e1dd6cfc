package com.telnolio.glycuresis.adapter;

import android.content.Context;

import com.telnolio.glycuresis.bean.EatingBean;
import com.telnolio.glycuresis.holder.GroupHolder;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;

/**
 * 饮食历史记录适配器: the meal, its photo, the calories eaten and the time.
 */
public class EatingListAdapter extends GroupRecordAdapter<EatingBean> {

    public EatingListAdapter(Context context, List<EatingBean> records) {
        super(context, records);
    }

    @Override
    protected String groupTitle(EatingBean record) {
        return record.isGroup() ? record.getDateStr() : null;
    }

    @Override
    protected void bindRecord(GroupHolder holder, EatingBean record) {
        ImageUtils.displayImage(holder.icon, record.getImgUrl());
        holder.titleText.setText(record.getEatingTypeByTimeslot());
        holder.valueText.setText(record.getValue() + "");
        holder.unitText.setText("千卡");
        holder.timeText.setText(timeFormat.format(record.getDate()));
    }
}
