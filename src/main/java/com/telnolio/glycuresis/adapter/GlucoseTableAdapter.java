/*
 * Renders one table row per GlucoseTableBean: a date cell and eight reading cells, each filled
 * from the bean's display map under a fixed key built from a string resource id. A reading's value
 * is shown as text and its status picks the text colour. A companion key with the suffix multi
 * puts a corner flag behind the cell. Every cell, the date included, reports taps to the
 * ItemSelectionListener with the row position, so the caller tells columns apart by the tapped
 * view.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.bean.GlucoseTableBean;
import com.telnolio.glycuresis.listener.ItemSelectionListener;

import java.util.List;
import java.util.Map;

/**
 *  血糖表格
 */
public class GlucoseTableAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read live on every call and not copied; the caller owns it and must call
     * notifyDataSetChanged after changing it.
     */
    private List<GlucoseTableBean> tableData;
    private PopupWindow popupWindow;
    /**
     * Must be non-null before any cell is tapped, since the click handlers call it without a
     * check.
     */
    private ItemSelectionListener callback;

    /**
     * All three arguments are stored as given; the context is used for inflating rows and
     * resolving colours.
     */
    public GlucoseTableAdapter(Context context, List<GlucoseTableBean> tableData, ItemSelectionListener listener) {
        super();
        this.context = context;
        this.tableData = tableData;
        this.callback = listener;
    }

    @Override
    public int getCount() {
        // One table row per bean; an empty list shows no rows.
        return tableData.size();
    }

    @Override
    public Object getItem(int position) {
        return tableData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no colour or
        // background from an earlier row can carry over into this one.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_table_glucose_record, null);
        final LabelViewHolder holder = new LabelViewHolder();
        // tv_0 holds the date, and tv_1 to tv_8 hold the eight readings in the order of the map
        // keys below.
        holder.dateText = (TextView) convertView.findViewById(R.id.tv_0);
        holder.earlyMorningText = (TextView) convertView.findViewById(R.id.tv_1);
        holder.beforeBreakfastText = (TextView) convertView.findViewById(R.id.tv_2);
        holder.afterBreakfastText = (TextView) convertView.findViewById(R.id.tv_3);
        holder.beforeLunchText = (TextView) convertView.findViewById(R.id.tv_4);
        holder.afterLunchText = (TextView) convertView.findViewById(R.id.tv_5);
        holder.beforeDinnerText = (TextView) convertView.findViewById(R.id.tv_6);
        holder.afterDinnerText = (TextView) convertView.findViewById(R.id.tv_7);
        holder.beforeSleepText = (TextView) convertView.findViewById(R.id.tv_8);
        convertView.setTag(holder);

        GlucoseTableBean bean = tableData.get(position);

        // The date is filled even when the display map is null.
        holder.dateText.setText(bean.getDateStr());
        // A null map leaves all eight reading cells as the layout defines them.
        Map<String, GlucoseBean> map = bean.getListDisplay();
        if (map != null) {
            // Each reading cell reads one fixed key from the map. The cells earlyMorningText to beforeSleepText
            // follow the order of these keys, so a key and its column must be changed together.
            GlucoseBean earlyMorning = map.get(R.string.early_in_the_morning + "");
            // Each key is an int resource id joined to an empty string, so an id N is looked up as
            // the text "N"; whatever fills the map must build its keys the same way.
            GlucoseBean beforeBreakfast = map.get(R.string.before_breakfast + "");
            GlucoseBean afterBreakfast = map.get(R.string.after_breakfast + "");
            GlucoseBean beforeLunch = map.get(R.string.before_lunch + "");
            GlucoseBean afterLunch = map.get(R.string.after_lunch + "");
            GlucoseBean beforeDinner = map.get(R.string.before_dinner + "");
            GlucoseBean afterDinner = map.get(R.string.after_dinner + "");
            GlucoseBean beforeSleep = map.get(R.string.before_sleep + "");

            // A missing reading only blanks the text; colour and background stay as inflated.
            if (earlyMorning == null) {
                holder.earlyMorningText.setText("");
            } else {
                // The value is shown through string concatenation, in whatever form Java prints
                // its type.
                holder.earlyMorningText.setText(earlyMorning.getGlucose_value() + "");
                // The flag shows only when the map also holds the same key with multi appended,
                // for example both "N" and "Nmulti"; otherwise the background is made transparent.
                holder.earlyMorningText.setBackgroundResource(map.containsKey(R.string.early_in_the_morning + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (earlyMorning.getGlucoseStatus()) {
                    // Status -1 gives yellow text, 0 gives green and 1 gives red; any other status
                    // leaves the inflated text colour unchanged.
                    case -1:
                        holder.earlyMorningText.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.earlyMorningText.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.earlyMorningText.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as earlyMorningText, using the second key.
            if (beforeBreakfast == null) {
                holder.beforeBreakfastText.setText("");
            } else {
                holder.beforeBreakfastText.setText(beforeBreakfast.getGlucose_value() + "");
                holder.beforeBreakfastText.setBackgroundResource(map.containsKey(R.string.before_breakfast + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (beforeBreakfast.getGlucoseStatus()) {
                    case -1:
                        holder.beforeBreakfastText.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.beforeBreakfastText.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.beforeBreakfastText.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as earlyMorningText, using the third key.
            if (afterBreakfast == null) {
                holder.afterBreakfastText.setText("");
            } else {
                holder.afterBreakfastText.setText(afterBreakfast.getGlucose_value() + "");
                holder.afterBreakfastText.setBackgroundResource(map.containsKey(R.string.after_breakfast + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (afterBreakfast.getGlucoseStatus()) {
                    case -1:
                        holder.afterBreakfastText.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.afterBreakfastText.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.afterBreakfastText.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as earlyMorningText, using the fourth key.
            if (beforeLunch == null) {
                holder.beforeLunchText.setText("");
            } else {
                holder.beforeLunchText.setText(beforeLunch.getGlucose_value() + "");
                holder.beforeLunchText.setBackgroundResource(map.containsKey(R.string.before_lunch + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (beforeLunch.getGlucoseStatus()) {
                    case -1:
                        holder.beforeLunchText.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.beforeLunchText.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.beforeLunchText.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as earlyMorningText, using the fifth key.
            if (afterLunch == null) {
                holder.afterLunchText.setText("");
            } else {
                holder.afterLunchText.setText(afterLunch.getGlucose_value() + "");
                holder.afterLunchText.setBackgroundResource(map.containsKey(R.string.after_lunch + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (afterLunch.getGlucoseStatus()) {
                    case -1:
                        holder.afterLunchText.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.afterLunchText.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.afterLunchText.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as earlyMorningText, using the sixth key.
            if (beforeDinner == null) {
                holder.beforeDinnerText.setText("");
            } else {
                holder.beforeDinnerText.setText(beforeDinner.getGlucose_value() + "");
                holder.beforeDinnerText.setBackgroundResource(map.containsKey(R.string.before_dinner + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (beforeDinner.getGlucoseStatus()) {
                    case -1:
                        holder.beforeDinnerText.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.beforeDinnerText.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.beforeDinnerText.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as earlyMorningText, using the seventh key.
            if (afterDinner == null) {
                holder.afterDinnerText.setText("");
            } else {
                holder.afterDinnerText.setText(afterDinner.getGlucose_value() + "");
                holder.afterDinnerText.setBackgroundResource(map.containsKey(R.string.after_dinner + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (afterDinner.getGlucoseStatus()) {
                    case -1:
                        holder.afterDinnerText.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.afterDinnerText.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.afterDinnerText.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as earlyMorningText, using the eighth key.
            if (beforeSleep == null) {
                holder.beforeSleepText.setText("");
            } else {
                holder.beforeSleepText.setText(beforeSleep.getGlucose_value() + "");
                holder.beforeSleepText.setBackgroundResource(map.containsKey(R.string.before_sleep + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (beforeSleep.getGlucoseStatus()) {
                    case -1:
                        holder.beforeSleepText.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.beforeSleepText.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.beforeSleepText.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

        }

        // All nine listeners have the same shape: the tapped view and this row's position go to
        // the callback, so the receiver can tell the date from each reading column by the view it
        // gets.
        holder.dateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured when the row is built, and rows are rebuilt on each
                // getView, so it matches the bean the row shows.
                callback.onItemSelected(v, position);
            }
        });
        holder.earlyMorningText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.beforeBreakfastText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.afterBreakfastText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.beforeLunchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.afterLunchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.beforeDinnerText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.afterDinnerText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.beforeSleepText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        // The returned row carries fresh listeners each time, because the view is never reused.
        return convertView;
    }
}
