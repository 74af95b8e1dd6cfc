package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.e_2;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GPRSDeviceRecordBean.ResultBean;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

/**
 * Glucose history for one device. Date headers and readings share one item layout.
 */
public class GprsDeviceRecordAdapter extends e_2<ResultBean> {
    public GprsDeviceRecordAdapter(Context context) {
        super(context);
        setupAdapter();
    }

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
    public a_2 b(ViewGroup parent, int viewType) {
        return new GprsDeviceRecordViewHolder(parent);
    }

    static class GprsDeviceRecordViewHolder extends a_2<ResultBean> {

    	private LinearLayout groupLayout;
    	private RelativeLayout contentLayout;
    	
        private TextView groupTitleView;
        private TextView titleView;
        private TextView title3View;
        private TextView title4View;

		public GprsDeviceRecordViewHolder(ViewGroup parent) {
			super(parent, R.layout.item_gprs_glucose_record_list);
			groupLayout = a(R.id.linear_gourp);
			contentLayout = a(R.id.relative_content);
			groupTitleView = a(R.id.tv_group_title);
			titleView = a(R.id.tv_title);
			title3View = a(R.id.tv_title3);
			title4View = a(R.id.tv_title4);
		}

		@Override
		public void a(ResultBean data) {
			// Each bind sets the visibility of both sections, because a recycled holder may have
			// shown the other kind of row.
			if(data.isGroup()){
				groupLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				groupTitleView.setText(data.getDate());
			}else{
				groupLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				titleView.setText(data.getGlucose());
				// States 0, 1 and 2 color the reading yellow, green and red. Other states keep the
				// previous color.
				switch (data.getState()) {
				case 0:
					titleView.setTextColor(a().getResources().getColor(R.color.yellow_pie));
					break;
				case 1:
					titleView.setTextColor(a().getResources().getColor(R.color.green_pie));
					break;
				case 2:
					titleView.setTextColor(a().getResources().getColor(R.color.red_pie));
					break;
				default:
					break;
				}
				title3View.setText(data.getTime());
				// Made visible on every content bind, since nothing here hides it.
				title4View.setVisibility(View.VISIBLE);
				title4View.setText(a().getString(GlucoseTimeUtil.getSlotStringResId(data.getTime_slot())));
			}
		}

    }
}
