/*
 * Lists SportBean records as either date group headers or sport rows, inflating
 * item_sport_record_list into a ColumnItemHolder on every call. A sport row shows its type, its
 * minutes with a unit, its time of day, its value, and an extra image whose visibility comes from
 * showExtra. Its icon is picked in two steps. A first switch matches the type string against the
 * 34 name constants to get an index from 0 to 33, and a second switch maps that index to a mipmap.
 * A type that matches no constant leaves the index at -1 and keeps the icon as the layout inflated
 * it.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SportBean;
import com.telnolio.glycuresis.holder.ColumnItemHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class SportRecordAdapter extends BaseAdapter {
    /**
     * These values are compared with equals against record.getType(), so a type must match one
     * exactly to get an icon; SPORT_TYPE_01 to SPORT_TYPE_26 take indices 0 to 25.
     */
    public static final String SPORT_TYPE_01 = "散步";
    public static final String SPORT_TYPE_02 = "走路上班或上学";
    public static final String SPORT_TYPE_03 = "慢跑";
    public static final String SPORT_TYPE_04 = "走跑结合";
    public static final String SPORT_TYPE_05 = "慢速跳绳";
    public static final String SPORT_TYPE_06 = "快速跳绳";
    public static final String SPORT_TYPE_07 = "下楼";
    public static final String SPORT_TYPE_08 = "上楼";
    public static final String SPORT_TYPE_09 = "骑自行车";
    public static final String SPORT_TYPE_10 = "慢速游泳";
    public static final String SPORT_TYPE_11 = "游泳";
    public static final String SPORT_TYPE_12 = "蛙泳";
    public static final String SPORT_TYPE_13 = "乒乓球";
    public static final String SPORT_TYPE_14 = "羽毛球";
    public static final String SPORT_TYPE_15 = "爬山";
    public static final String SPORT_TYPE_16 = "举重";
    public static final String SPORT_TYPE_17 = "跳舞";
    public static final String SPORT_TYPE_18 = "有氧舞蹈";
    public static final String SPORT_TYPE_19 = "瑜伽";
    public static final String SPORT_TYPE_20 = "伸展运动";
    public static final String SPORT_TYPE_21 = "踏板机";
    public static final String SPORT_TYPE_22 = "体操";
    public static final String SPORT_TYPE_23 = "健美操";
    public static final String SPORT_TYPE_24 = "减肥操";
    public static final String SPORT_TYPE_25 = "采购食物";
    public static final String SPORT_TYPE_26 = "打扫房间";
    /**
     * The labels continue the same sequence: SPORT_LABEL_A to SPORT_LABEL_H take indices 26 to 33.
     */
    public static final String SPORT_LABEL_A = "家务劳动";
    public static final String SPORT_LABEL_B = "拖地";
    public static final String SPORT_LABEL_C = "擦地板";
    public static final String SPORT_LABEL_D = "做饭";
    public static final String SPORT_LABEL_E = "洗碗";
    public static final String SPORT_LABEL_F = "遛狗";
    public static final String SPORT_LABEL_G = "抱小孩";
    public static final String SPORT_LABEL_H = "淋浴";


    /**
     * Prints the hour in 24-hour form and the minute only, so a record at 2:05 pm shows 14:05 with
     * no date or seconds.
     */
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private Context context;
    private List<SportBean> records;
    /**
     * Fixed at construction; it only toggles image2 on sport rows.
     */
    private boolean showExtra;

    public SportRecordAdapter(Context context, List<SportBean> records, boolean showExtra) {
        this.context = context;
        this.records = records;
        this.showExtra = showExtra;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated each call and convertView is not read, so every row builds its own
        // holder.
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_sport_record_list, null);
        ColumnItemHolder holder = new ColumnItemHolder(convertView);
        convertView.setTag(holder);
        SportBean record = records.get(position);
        // A group row shows only its date string; the sport content is hidden.
        if (record.isGroup()) {
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            // getDateStr supplies the header text as is; no formatting happens here.
            holder.groupTitleText.setText(record.getDateStr());
        } else {
            holder.groupLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            // The type string shown here is the same one matched against the constants below.
            holder.titleText.setText(record.getType());
            // Minutes and the unit string are joined, e.g. 30 followed by the R.string.minute
            // text.
            holder.subtitleText.setText(record.getConsumeTime() + context.getString(R.string.minute));
            // getDate goes through timeFormat, so only the time of day shows.
            holder.thirdTitleText.setText(timeFormat.format(record.getDate()));
            // Concatenation turns the value into a String, so setText receives text rather than a
            // resource id.
            holder.title5Text.setText(record.getValue() + "");
            if (showExtra) {
                holder.image2.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides image2 but keeps its space in the row.
                holder.image2.setVisibility(View.INVISIBLE);
            }

            // 为运动记录选择相应的运动状态图标
            int img = -1;
            // img starts at -1 so an unmatched type is told apart from index 0; a String switch
            // compares with equals, and a null type throws NullPointerException here.
            switch (record.getType()) {

                // Each constant maps to its number minus one: SPORT_TYPE_01 gives 0 and
                // SPORT_TYPE_03 gives 2.
                case SPORT_TYPE_01:
                    img = 0;
                    break;
                case SPORT_TYPE_02:
                    img = 1;
                    break;
                case SPORT_TYPE_03:
                    img = 2;
                    break;

                // SPORT_TYPE_04 through SPORT_TYPE_06 keep the same rule, giving 3 to 5.
                case SPORT_TYPE_04:
                    img = 3;
                    break;
                case SPORT_TYPE_05:
                    img = 4;
                    break;

                case SPORT_TYPE_06:
                    img = 5;
                    break;

                // Example: SPORT_TYPE_07 gives 6 and SPORT_TYPE_08 gives 7.
                case SPORT_TYPE_07:
                    img = 6;
                    break;
                case SPORT_TYPE_08:
                    img = 7;
                    break;

                case SPORT_TYPE_09:
                    img = 8;
                    break;

                // SPORT_TYPE_10 and SPORT_TYPE_11 get separate indices, 9 and 10, and so separate
                // icons.
                case SPORT_TYPE_10:
                    img = 9;
                    break;
                case SPORT_TYPE_11:
                    img = 10;
                    break;
                case SPORT_TYPE_12:
                    img = 11;
                    break;

                // Example: SPORT_TYPE_13 gives 12 and SPORT_TYPE_14 gives 13.
                case SPORT_TYPE_13:
                    img = 12;
                    break;

                case SPORT_TYPE_14:
                    img = 13;
                    break;
                case SPORT_TYPE_15:
                    img = 14;
                    break;

                case SPORT_TYPE_16:
                    img = 15;
                    break;

                case SPORT_TYPE_17:
                    img = 16;
                    break;
                case SPORT_TYPE_18:
                    img = 17;
                    break;

                case SPORT_TYPE_19:
                    img = 18;
                    break;

                case SPORT_TYPE_20:
                    img = 19;
                    break;
                case SPORT_TYPE_21:
                    img = 20;
                    break;

                case SPORT_TYPE_22:
                    img = 21;
                    break;

                case SPORT_TYPE_23:
                    img = 22;
                    break;
                case SPORT_TYPE_24:
                    img = 23;
                    break;

                // SPORT_TYPE_25 and SPORT_TYPE_26 close the numbered run at 24 and 25.
                case SPORT_TYPE_25:
                    img = 24;
                    break;

                case SPORT_TYPE_26:
                    img = 25;
                    break;
                // SPORT_LABEL_A picks up at 26, right after SPORT_TYPE_26 at 25.
                case SPORT_LABEL_A:
                    img = 26;
                    break;
                case SPORT_LABEL_B:
                    img = 27;
                    break;
                case SPORT_LABEL_C:
                    img = 28;
                    break;
                case SPORT_LABEL_D:
                    img = 29;
                    break;
                case SPORT_LABEL_E:
                    img = 30;
                    break;
                case SPORT_LABEL_F:
                    img = 31;
                    break;

                case SPORT_LABEL_G:
                    img = 32;
                    break;

                // 33 is the highest index; the second switch needs a case for every value set
                // here.
                case SPORT_LABEL_H:
                    img = 33;
                    break;
            }

            // 为运动记录选择相应的运动状态图标
            switch (img) {
                // Indices 0 to 33 each set one mipmap on holder.icon, and there is no default, so
                // -1 leaves the icon as inflated; index 0, from SPORT_TYPE_01, shows
                // sport_walk_0012x.
                case 0:
                    holder.icon.setImageResource(R.mipmap.sport_walk_0012x);
                    break;
                case 1:
                    holder.icon.setImageResource(R.mipmap.sport_job_0022x);
                    break;
                case 2:
                    holder.icon.setImageResource(R.mipmap.sport_run_0032x);
                    break;
                case 3:
                    holder.icon.setImageResource(R.mipmap.sport_walk_run_0042x);
                    break;
                case 4:
                    holder.icon.setImageResource(R.mipmap.sport_jump_0052x);
                    break;
                case 5:
                    holder.icon
                            .setImageResource(R.mipmap.sport_fast_jump_rope_0062x);
                    break;
                case 6:
                    // Index 6 takes sport_downstairs_0082x and index 7 takes sport_upstairs_0072x,
                    // so the match runs by index, not by the number inside the drawable name.
                    holder.icon
                            .setImageResource(R.mipmap.sport_downstairs_0082x);
                    break;
                case 7:
                    holder.icon
                            .setImageResource(R.mipmap.sport_upstairs_0072x);
                    break;
                case 8:
                    holder.icon
                            .setImageResource(R.mipmap.sport_bicycle_0092x);
                    break;
                case 9:
                    // Indices 9 and 10 take sport_slow_swimming_0102x and sport_swimming_0102x,
                    // two distinct drawables.
                    holder.icon.setImageResource(R.mipmap.sport_slow_swimming_0102x);
                    break;
                case 10:
                    holder.icon
                            .setImageResource(R.mipmap.sport_swimming_0102x);
                    break;
                case 11:
                    holder.icon
                            .setImageResource(R.mipmap.sport_free_swimming_0112x);
                    break;
                case 12:
                    holder.icon
                            .setImageResource(R.mipmap.sport_pingpang_0122x);
                    break;
                case 13:
                    holder.icon
                            .setImageResource(R.mipmap.sport_badminton_0132x);
                    break;
                case 14:
                    holder.icon
                            .setImageResource(R.mipmap.sport_climb_0142x);
                    break;
                case 15:
                    holder.icon
                            .setImageResource(R.mipmap.sport_weight_0152x);
                    break;
                case 16:
                    holder.icon
                            .setImageResource(R.mipmap.sport_dance_0162x);
                    break;
                case 17:
                    // Index 17, from SPORT_TYPE_18, takes sport_air_dance_0182x.
                    holder.icon.setImageResource(R.mipmap.sport_air_dance_0182x);
                    break;
                case 18:
                    holder.icon
                            .setImageResource(R.mipmap.sport_yoga_0192x);
                    break;
                case 19:
                    holder.icon
                            .setImageResource(R.mipmap.sport_stretch_0202x);
                    break;
                case 20:
                    holder.icon
                            .setImageResource(R.mipmap.sport_tread_plate_0212x);
                    break;
                case 21:
                    holder.icon
                            .setImageResource(R.mipmap.sport_gymnastics_0222x);
                    break;
                case 22:
                    holder.icon
                            .setImageResource(R.mipmap.sport_aerobics_0232x);
                    break;
                case 23:
                    holder.icon
                            .setImageResource(R.mipmap.sport_lose_weight_0242x);
                    break;
                case 24:
                    // Index 24 takes sport_shopping_0252x, and index 25 below takes
                    // sport_room_0262x.
                    holder.icon
                            .setImageResource(R.mipmap.sport_shopping_0252x);
                    break;
                case 25:
                    holder.icon.setImageResource(R.mipmap.sport_room_0262x);
                    break;
                // Indices 26 to 33 come from SPORT_LABEL_A to SPORT_LABEL_H, in order.
                case 26:
                    holder.icon.setImageResource(R.mipmap.sport_housework_0272x);
                    break;

                case 27:
                    holder.icon.setImageResource(R.mipmap.sport_drag_0282x);
                    break;

                case 28:
                    holder.icon.setImageResource(R.mipmap.sport_wipe_0292x);
                    break;

                case 29:
                    holder.icon.setImageResource(R.mipmap.sport_cook_0302x);
                    break;

                case 30:
                    holder.icon.setImageResource(R.mipmap.sport_wash_0312x);
                    break;
                case 31:
                    holder.icon.setImageResource(R.mipmap.sport_dog_0322x);
                    break;

                case 32:
                    holder.icon.setImageResource(R.mipmap.sport_baby_0332x);
                    break;

                case 33:
                    // Index 33, from SPORT_LABEL_H, is the last case; adding a constant needs a
                    // case in both switches.
                    holder.icon.setImageResource(R.mipmap.sport_shower_0342x);
                    break;

            }
        }
        // Both kinds of row return the fresh view built at the top.
        return convertView;
    }

}
