/*
 * Backs a list of timed reminders from a caller-supplied list, which it keeps without copying, so
 * changes show once the caller calls notifyDataSetChanged. getView reuses rows through a holder
 * kept in the view tag. It writes the reminder type, a formatted repeat text and a zero-padded
 * time, and turns the switch on for status 1. Toggles go to an optional OnSwitchCheckedListener
 * together with the row position. Only rows bound after setSwitchListener get that callback.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.TimedReminderBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddTimedReminderActivity;

import java.util.ArrayList;
import java.util.List;

public class TimedReminderAdapter extends BaseAdapter {

    private List<TimedReminderBean.ResultBean> mItems = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnSwitchCheckedListener mSwitchListener;
    private Context mContext;

    public TimedReminderAdapter(Context context,
                                List<TimedReminderBean.ResultBean> items) {
        // The given list replaces the empty default list, and the adapter reads from it by
        // reference from then on.
        this.mItems = items;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setSwitchListener(OnSwitchCheckedListener listener) {
        // Call this before the list is shown, or call notifyDataSetChanged afterwards; rows bound
        // earlier get no listener.
        this.mSwitchListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the slot and not the reminder when items
        // are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TimedReminderHolder holder;
        // Inflating only when no recycled view is given, and keeping the looked-up views in the
        // tag, avoids inflating and calling findViewById on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_timed_reminder, parent, false);
            holder = new TimedReminderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TimedReminderHolder) convertView.getTag();
        }
        // 填充数据
        TimedReminderBean.ResultBean item = mItems.get(position);
        holder.reminderTypeView.setText(item.getReminder_type());
        holder.repeatTypeView.setText(formatRepeat(item.getRepeat_type()));
        // For example, hour 7 and minute 30 give "07:30".
        holder.timeView.setText(padNumber(item.getHour()) + ":" + padNumber(item.getMinute()));
        holder.switchButton.setChecked(item.getStatus() == 1);
        // A new listener is made on each bind with the final position captured, so a toggle
        // reports the row being shown.
        if (null != mSwitchListener) {
            holder.switchButton.setOnCheckedChangeListener(new SwitchButton.a_2() {
                @Override
                public void a(SwitchButton view, boolean isChecked) {
                    mSwitchListener.onCheckedChanged(view, isChecked, position);
                }
            });
        }
        return convertView;
    }

    private String padNumber(int number) {
        // One-digit values get a leading zero, so 5 becomes "05", while 10 stays "10".
        return number > 9 ? number + "" : ("0" + number);
    }

    /**
     * Repeat days arrive as one space-separated string. Null or empty gives "". Any seven entries
     * give the every-day text. Exactly the first five weekDays entries, in order, give the
     * work-day text. The never text gives "". Anything else is shown unchanged.
     */
    private String formatRepeat(String repeat) {
        if (repeat == null || repeat.length() == 0) return "";
        String[] weeks = repeat.split(" ");
        if (weeks.length == 7)
            return mContext.getString(R.string.every_day);
        if (weeks.length == 5) {
            for (int i = 0; i < weeks.length; i++) {
                if (!weeks[i].equals(AddTimedReminderActivity.weekDays[i]))
                    return repeat;
            }
            return mContext.getString(R.string.work_day);
        }
        // A count of 5 always returns above, so this check sees only other counts, such as a
        // single entry holding the never text.
        if (repeat.equals(mContext.getString(R.string.never))) {
            return "";
        }
        return repeat;
    }

    /**
     * Receives the switch, its new checked state, and the list position the row was bound to.
     */
    public interface OnSwitchCheckedListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked, int position);
    }

    /**
     * Holds a row's views after a single lookup and is stored as that row view's tag.
     */
    static class TimedReminderHolder {
        private TextView reminderTypeView;
        private TextView repeatTypeView;
        private SwitchButton switchButton;
        private TextView timeView;

        public TimedReminderHolder(View convertView) {
            bindViews(convertView);
        }

        private void bindViews(View convertView) {
            reminderTypeView = (TextView) convertView.findViewById(R.id.tv_remind_type);
            repeatTypeView = (TextView) convertView.findViewById(R.id.tv_repeat_type);
            switchButton = (SwitchButton) convertView.findViewById(R.id.btn);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
        }
    }

}
