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
    /**
     * Each row has one date cell and eight reading cells, filled from tableData in list order. The
     * list is held, not copied, so callers must call notifyDataSetChanged after changing it.
     */
    private Context context;
    private List<GlucoseTableBean> tableData;
    private PopupWindow popupWindow;
    /**
     * Receives every cell click. It must be non-null, because no click handler checks it.
     */
    private ItemSelectionListener callback;

    public GlucoseTableAdapter(Context context, List<GlucoseTableBean> tableData, ItemSelectionListener listener) {
        super();
        this.context = context;
        this.tableData = tableData;
        this.callback = listener;
    }

    @Override
    public int getCount() {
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
        // A new row is inflated on every call and convertView is not reused. So no cell keeps
        // colour, background or text from an earlier row, and cells this call does not touch keep
        // the layout's defaults.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_table_glucose_record, null);
        final LabelViewHolder holder = new LabelViewHolder();
        holder.textView1 = (TextView) convertView.findViewById(R.id.tv_0);
        holder.textView2 = (TextView) convertView.findViewById(R.id.tv_1);
        holder.textView3 = (TextView) convertView.findViewById(R.id.tv_2);
        holder.textView4 = (TextView) convertView.findViewById(R.id.tv_3);
        holder.textView5 = (TextView) convertView.findViewById(R.id.tv_4);
        holder.textView6 = (TextView) convertView.findViewById(R.id.tv_5);
        holder.textView7 = (TextView) convertView.findViewById(R.id.tv_6);
        holder.textView8 = (TextView) convertView.findViewById(R.id.tv_7);
        holder.textView9 = (TextView) convertView.findViewById(R.id.tv_8);
        convertView.setTag(holder);

        GlucoseTableBean bean = tableData.get(position);

        // The date cell is always filled, even when the reading map is null.
        holder.textView1.setText(bean.getDateStr());
        Map<String, GlucoseBean> map = bean.getListDisplay();
        // With a null map, all eight reading cells stay exactly as inflated.
        if (map != null) {
            // Each reading cell reads one fixed key from the map. The cells textView2 to textView9
            // follow the order of these keys, so a key and its column must be changed together.
            GlucoseBean five_one = map.get(R.string.early_in_the_morning + "");
            GlucoseBean five_two = map.get(R.string.before_breakfast + "");
            GlucoseBean sixteen_one = map.get(R.string.after_breakfast + "");
            GlucoseBean sixteen_two = map.get(R.string.before_lunch + "");
            GlucoseBean eleven_one = map.get(R.string.after_lunch + "");
            GlucoseBean eleven_two = map.get(R.string.before_dinner + "");
            GlucoseBean twentyone_one = map.get(R.string.after_dinner + "");
            GlucoseBean twentyone_two = map.get(R.string.before_sleep + "");

            // A missing key leaves the cell blank, with layout colour and background.
            if (five_one == null) {
                holder.textView2.setText("");
            } else {
                // The value becomes text by string concatenation, so it shows in Java's default
                // string form with no formatting applied.
                holder.textView2.setText(five_one.getGlucose_value() + "");
                // The same key with "multi" appended only needs to be present to show the corner
                // flag; its value is never read. Without it the background is set to transparent.
                holder.textView2.setBackgroundResource(map.containsKey(R.string.early_in_the_morning + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (five_one.getGlucoseStatus()) {
                    // Status values other than -1, 0 and 1 leave the text colour at the layout
                    // default.
                    case -1:
                        holder.textView2.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.textView2.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.textView2.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as textView2, using the second key.
            if (five_two == null) {
                holder.textView3.setText("");
            } else {
                holder.textView3.setText(five_two.getGlucose_value() + "");
                holder.textView3.setBackgroundResource(map.containsKey(R.string.before_breakfast + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (five_two.getGlucoseStatus()) {
                    case -1:
                        holder.textView3.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.textView3.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.textView3.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as textView2, using the third key.
            if (sixteen_one == null) {
                holder.textView4.setText("");
            } else {
                holder.textView4.setText(sixteen_one.getGlucose_value() + "");
                holder.textView4.setBackgroundResource(map.containsKey(R.string.after_breakfast + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (sixteen_one.getGlucoseStatus()) {
                    case -1:
                        holder.textView4.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.textView4.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.textView4.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as textView2, using the fourth key.
            if (sixteen_two == null) {
                holder.textView5.setText("");
            } else {
                holder.textView5.setText(sixteen_two.getGlucose_value() + "");
                holder.textView5.setBackgroundResource(map.containsKey(R.string.before_lunch + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (sixteen_two.getGlucoseStatus()) {
                    case -1:
                        holder.textView5.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.textView5.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.textView5.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as textView2, using the fifth key.
            if (eleven_one == null) {
                holder.textView6.setText("");
            } else {
                holder.textView6.setText(eleven_one.getGlucose_value() + "");
                holder.textView6.setBackgroundResource(map.containsKey(R.string.after_lunch + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (eleven_one.getGlucoseStatus()) {
                    case -1:
                        holder.textView6.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.textView6.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.textView6.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as textView2, using the sixth key.
            if (eleven_two == null) {
                holder.textView7.setText("");
            } else {
                holder.textView7.setText(eleven_two.getGlucose_value() + "");
                holder.textView7.setBackgroundResource(map.containsKey(R.string.before_dinner + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (eleven_two.getGlucoseStatus()) {
                    case -1:
                        holder.textView7.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.textView7.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.textView7.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as textView2, using the seventh key.
            if (twentyone_one == null) {
                holder.textView8.setText("");
            } else {
                holder.textView8.setText(twentyone_one.getGlucose_value() + "");
                holder.textView8.setBackgroundResource(map.containsKey(R.string.after_dinner + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (twentyone_one.getGlucoseStatus()) {
                    case -1:
                        holder.textView8.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.textView8.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.textView8.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

            // Same rules as textView2, using the eighth key.
            if (twentyone_two == null) {
                holder.textView9.setText("");
            } else {
                holder.textView9.setText(twentyone_two.getGlucose_value() + "");
                holder.textView9.setBackgroundResource(map.containsKey(R.string.before_sleep + "multi") ? R.mipmap.ic_flag_top_right : R.color.transparent);
                //	-1(偏低)、1(偏高)、0(正常)。
                switch (twentyone_two.getGlucoseStatus()) {
                    case -1:
                        holder.textView9.setTextColor(context.getResources().getColor(R.color.yellow_pie));
                        break;

                    case 0:
                        holder.textView9.setTextColor(context.getResources().getColor(R.color.green_pie));
                        break;
                    case 1:
                        holder.textView9.setTextColor(context.getResources().getColor(R.color.red_pie));
                        break;
                }
            }

        }

        // All nine cells, the date cell included, pass the clicked view and the row position. The
        // listener can only tell cells apart by the view it receives.
        holder.textView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is the row index at bind time. If tableData changes without a notify,
                // it can point at a different row.
                callback.onItemSelected(v, position);
            }
        });
        holder.textView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.textView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.textView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.textView5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.textView6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.textView7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.textView8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        holder.textView9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onItemSelected(v, position);
            }
        });
        return convertView;
    }
}
