/*
 * Binds each GPRS glucose device to a card with its name, latest reading and counts of total,
 * high, normal and low readings. OnCreateViewHolder gives each new GprsGlucoseViewHolder the
 * adapter's context, and setData fills the views and sets two click listeners: the card opens
 * DeviceManagerActivity for result, or calls ActivityJumper.startRegisteredActivity when the user
 * is logged out, and the record link opens GPRSDeviceRecordActivity with the device's sn.
 */
package com.telnolio.glycuresis.adapter;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GPRSGlucoseListBean.ResultBean;
import com.telnolio.glycuresis.bean.GPRSGlucoseListBean.ResultBean.LatestBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.part_home.DeviceManagerActivity;
import com.telnolio.glycuresis.ui.mian.part_home.GPRSDeviceRecordActivity;
import com.telnolio.glycuresis.ui.mian.part_home.GPRSGlucoseActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GprsGlucoseListAdapter extends RecyclerArrayAdapter<ResultBean> {
    /**
     * Passed to each holder, where it builds intents, resolves strings and is checked for being a
     * GPRSGlucoseActivity.
     */
    private Context context;

    public GprsGlucoseListAdapter(Context context) {
        super(context);
        this.context = context;
        initItemFilter();
    }

    /**
     * Called from the constructor; the e_3 instance handed to a returns true for every int.
     */
    private void initItemFilter() {
        a(new e_3() {
            @Override
            public boolean a(int i) {
                return true;
            }
        });
    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GprsGlucoseViewHolder(parent,context);
    }
    class GprsGlucoseViewHolder extends BaseViewHolder<ResultBean>{
    	
        private LinearLayout layoutManager;
        private TextView deviceNameView;
        private TextView dateView;
        private TextView glucoseValueView;
        private TextView timeTypeView;
        private TextView timeView;
        private LinearLayout timeLayout;
        private TextView totalCountView;
        private TextView higherTimeView;
        private TextView normalTimeView;
        private TextView lowerTimeView;
        private TextView checkRecordView;
        
        /**
         * Each holder owns its own formatter; the single space in the pattern is what setData
         * splits on to get separate date and time text.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        private Context context;
        
		public GprsGlucoseViewHolder(ViewGroup itemView,Context context) {
			super(itemView, R.layout.rv_gprs_device_item);
			this.context = context;
			layoutManager = $(R.id.layout_manager);
			deviceNameView = $(R.id.tv_device_name);
			dateView = $(R.id.tv_date);
			glucoseValueView = $(R.id.tv_glucose_value);
			timeTypeView = $(R.id.tv_time_type);
			timeView = $(R.id.tv_time);
			timeLayout = $(R.id.layout_time);
			totalCountView = $(R.id.tv_total_count);
			higherTimeView = $(R.id.tv_higher_time);
			normalTimeView = $(R.id.tv_normal_time);
			lowerTimeView = $(R.id.tv_lower_time);
	        checkRecordView = $(R.id.tv_check_record);
		}

		@Override
		public void setData(final ResultBean data) {
			super.setData(data);
			final String deviceName = data.getDevice_name();
			deviceNameView.setText(deviceName);
			LatestBean latest = data.getLatest();
			
			// A measurement time of 0 is treated as no reading: the date is made invisible but
			// keeps its space, the time row is removed, and the value shows - - in black.
			if(latest.getMeasurement_time() == 0L){
				dateView.setVisibility(View.INVISIBLE);
				timeLayout.setVisibility(View.GONE);
				glucoseValueView.setText("- -");
				glucoseValueView.setTextColor(context.getResources().getColor(R.color.black_313131));
			}else{
				dateView.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.VISIBLE);
				// Measurement time is in seconds and is scaled to milliseconds for Date, so 90
				// becomes 90000; the formatted yyyy-MM-dd HH:mm text splits into the date at index
				// 0 and the time at index 1.
				String glucoseTimes[] = dateFormat.format(new Date(latest.getMeasurement_time() * 1000L)).split(" ");
				dateView.setText(glucoseTimes[0]);
				timeView.setText(glucoseTimes[1]);
				timeTypeView.setText(getContext().getString(GlucoseTimeUtil.getSlotStringResId(latest.getTime_slot())));
				glucoseValueView.setText(latest.getGlucose());
				// No default branch: a state other than 0, 1 or 2 keeps the text color from the
				// previous binding of this holder.
				switch (latest.getState()) {
					case 0:
						glucoseValueView.setTextColor(getContext().getResources().getColor(R.color.yellow_pie));
						break;
					case 1:
						glucoseValueView.setTextColor(getContext().getResources().getColor(R.color.green_pie));
						break;
					case 2:
						glucoseValueView.setTextColor(getContext().getResources().getColor(R.color.red_pie));
						break;
				}
			}
			totalCountView.setText(context.getString(R.string.total_glucose_device_record, data.getSugar_data().getTotal()));
			higherTimeView.setText(context.getString(R.string.higher_time, data.getSugar_data().getHigh_num()));
			normalTimeView.setText(context.getString(R.string.normal_time, data.getSugar_data().getNormal_num()));
			lowerTimeView.setText(context.getString(R.string.lower_time, data.getSugar_data().getLow_num()));
			// Copied into final locals so the anonymous listeners capture this row's values;
			// listeners are replaced on every bind, so a recycled card never acts on an earlier
			// row.
			final String sn = data.getSn();
			final long validDate = data.getValid_date();
			layoutManager.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(User.getInstance().isLogout()){
						ActivityJumper.startRegisteredActivity(context);
					}else{
						// Logged-in taps only open the device manager when the context is a
						// GPRSGlucoseActivity, which receives the result under request code 3;
						// from any other context the tap does nothing.
						if(context instanceof GPRSGlucoseActivity){
							Intent intent = new Intent(context, DeviceManagerActivity.class);
							intent.putExtra("sn", sn);
							intent.putExtra("device_name", deviceName);
							intent.putExtra("valid_date", validDate);
							((GPRSGlucoseActivity)context).startActivityForResult(intent, 3);
						}
					}
				}
			});
			checkRecordView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GPRSDeviceRecordActivity.class);
					intent.putExtra("sn",sn);
					ActivityJumper.startActivityAfterLogin(context, intent);
				}
			});
		}
		
    }

}
