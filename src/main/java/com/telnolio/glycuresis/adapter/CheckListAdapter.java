package com.telnolio.glycuresis.adapter;

import android.content.Context;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.HistoryCheckListBean;
import com.telnolio.glycuresis.holder.GroupHolder;

import java.util.List;

/**
 * 检查单历史记录适配器: the note, how many photos the sheet has and when it was added.
 */
public class CheckListAdapter extends GroupRecordAdapter<HistoryCheckListBean.ResultBean> {

    public CheckListAdapter(Context context, List<HistoryCheckListBean.ResultBean> records) {
        super(context, records);
    }

    @Override
    protected String groupTitle(HistoryCheckListBean.ResultBean record) {
        return record.isGroupName() ? record.getDay() : null;
    }

    @Override
    protected void bindRecord(GroupHolder holder, HistoryCheckListBean.ResultBean record) {
        holder.icon.setImageResource(R.mipmap.ic_record_jianchadan);
        holder.titleText.setText(record.getRemark());
        holder.valueText.setText(record.getImage().size() + "");
        holder.unitText.setText("张");
        holder.timeText.setText(timeFormat.format(record.getAdd_time()));
    }
}
