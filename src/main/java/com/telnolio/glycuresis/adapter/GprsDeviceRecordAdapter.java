/*
 * Shows a device's glucose records with RecyclerArrayAdapter, where each ResultBean is either a
 * date group header or a single reading; one view holder type inflates a layout holding both
 * parts, and setData shows only the part that matches the bean.
 */
package com.telnolio.glycuresis.adapter;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GPRSDeviceRecordBean.ResultBean;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

public class GprsDeviceRecordAdapter extends RecyclerArrayAdapter<ResultBean> {
    public GprsDeviceRecordAdapter(Context context) {
        super(context);
        setupAdapter();
    }

    /**
     * Called once from the constructor; the e_3 instance passed to a answers true for every int it
     * receives.
     */
    private void setupAdapter() {
        d(R.layout.view_nomore);
        a(new e_3() {
			
			@Override
			public boolean a(int i) {
				return true;
			}
		});
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GprsDeviceRecordViewHolder(parent);
    }

    static class GprsDeviceRecordViewHolder extends BaseViewHolder<ResultBean> {

    	private LinearLayout groupLayout;
    	private RelativeLayout contentLayout;
    	
        private TextView groupTitleView;
        private TextView titleView;
        private TextView title3View;
        private TextView title4View;

		public GprsDeviceRecordViewHolder(ViewGroup parent) {
			super(parent, R.layout.item_gprs_glucose_record_list);
			groupLayout = $(R.id.linear_gourp);
			contentLayout = $(R.id.relative_content);
			groupTitleView = $(R.id.tv_group_title);
			titleView = $(R.id.tv_title);
			title3View = $(R.id.tv_title3);
			title4View = $(R.id.tv_title4);
		}

		@Override
		public void setData(ResultBean data) {
			// Group beans show only the header with their date; the other part is hidden each
			// time, so a recycled holder does not keep showing the previous row's content.
			if(data.isGroup()){
				groupLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				groupTitleView.setText(data.getDate());
			}else{
				groupLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				titleView.setText(data.getGlucose());
				// State 0 colors the reading yellow, 1 green and 2 red; any other state leaves the
				// color from this holder's previous binding.
				switch (data.getState()) {
				case 0:
					titleView.setTextColor(getContext().getResources().getColor(R.color.yellow_pie));
					break;
				case 1:
					titleView.setTextColor(getContext().getResources().getColor(R.color.green_pie));
					break;
				case 2:
					titleView.setTextColor(getContext().getResources().getColor(R.color.red_pie));
					break;
				default:
					break;
				}
				title3View.setText(data.getTime());
				title4View.setVisibility(View.VISIBLE);
				// The time slot code is mapped to a string resource id by GlucoseTimeUtil, then
				// resolved to text.
				title4View.setText(getContext().getString(GlucoseTimeUtil.getSlotStringResId(data.getTime_slot())));
			}
		}

    }
}
