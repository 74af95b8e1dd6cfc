/*
 * Lists device work messages in a ListView, newest first. Both the list constructor and setData
 * sort the given list in place by gen_date, descending, before keeping it. getView recycles rows
 * through a tag-held WorkViewHolder, and bindView writes the device name, a status label and a
 * formatted timestamp. Warnings show their procedure in red. Other messages map their status text
 * to a cooking-started, cooking-finished or cooking-cancelled label.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceMessageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DeviceWorkAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<DeviceMessageInfo> records = new ArrayList<>();
    private SpannableString spannableText;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    /**
     * Starts with an empty list; records come later through setData.
     */
    public DeviceWorkAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The caller's list is itself sorted, so its order changes as well.
     */
    public DeviceWorkAdapter(Context context, List<DeviceMessageInfo> orgDatas) {
       // newest first
       Collections.sort(orgDatas, new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                return compareByDate((DeviceMessageInfo) left, (DeviceMessageInfo) right);
            }

            public  int compareByDate(DeviceMessageInfo left, DeviceMessageInfo right) {
                // A larger gen_date sorts earlier, so dates 100, 300, 200 end up as 300, 200, 100.
                // Equal dates compare as 0.
                return left.getGen_date() > right.getGen_date() ? -1 :
                        (left.getGen_date() == right.getGen_date() ? 0 : 1);

            }
        });
        this.context = context;
        records = orgDatas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The view is not notified here, so a notifyDataSetChanged call is needed afterwards for the
     * rows to redraw.
     */
    public void setData(List<DeviceMessageInfo> orgDatas){
        // newest first
        Collections.sort(orgDatas, new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                return compareByDate((DeviceMessageInfo) left, (DeviceMessageInfo) right);
            }

            public  int compareByDate(DeviceMessageInfo left, DeviceMessageInfo right) {
                return left.getGen_date() > right.getGen_date() ? -1 :
                        (left.getGen_date() == right.getGen_date() ? 0 : 1);

            }
        });
        records = orgDatas;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    public DeviceMessageInfo getItemAt(int position) {
        return records.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_device_work, null);
            viewHolder = new WorkViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WorkViewHolder) convertView.getTag();
        }
        DeviceMessageInfo msg = getItemAt(position);
        bindView(msg, viewHolder);
        return convertView;
    }

    private void bindView(DeviceMessageInfo msg, WorkViewHolder viewHolder) {
        if (msg == null) {
            return;
        }

        // A warning row shows the device name unstyled and the procedure as a red status.
        if(msg.isWarning()){
            String  title = ""+msg.getDevice_name();
            viewHolder.nameView.setText(title);
            viewHolder.statusView.setText(msg.getProcedure());
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.red));
        }else{
                 // 开始工作 shows the name plus the procedure, labelled 烹饪开始. 结束工作 shows only the
                 // name, labelled 烹饪完成. Any other status shows the name plus the procedure,
                 // labelled 烹饪取消.
                 if( msg.getStatus().equals("开始工作")){
                    String name =msg.getDevice_name()+"  "+msg.getProcedure();
                    spannableText = new SpannableString(name);
                    // The span colours only the leading device name. For "Oven  Bake" it covers
                    // characters 0 to 4.
                    spannableText.setSpan(new ForegroundColorSpan(0xff535353), 0, msg.getDevice_name().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.nameView.setText(spannableText);
                    viewHolder.statusView.setText("烹饪开始");
                    viewHolder.statusView.setTextColor(0xffaeaeae);

                }else if(msg.getStatus().equals("结束工作")){
                    String name =msg.getDevice_name();
                    spannableText = new SpannableString(name);
                    spannableText.setSpan(new ForegroundColorSpan(0xff535353), 0, msg.getDevice_name().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.nameView.setText(spannableText);
                    viewHolder.statusView.setText("烹饪完成");
                    viewHolder.statusView.setTextColor(0xffaeaeae);
                }else{
                     String name =msg.getDevice_name()+"  "+msg.getProcedure();
                     spannableText = new SpannableString(name);
                     spannableText.setSpan(new ForegroundColorSpan(0xff535353), 0, msg.getDevice_name().length(),
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                     viewHolder.nameView.setText(spannableText);
                     viewHolder.statusView.setText("烹饪取消");
                     viewHolder.statusView.setTextColor(0xffaeaeae);
                }
            }

        // gen_date is read as epoch milliseconds and printed with two spaces between the date and
        // the time.
        Date date = new Date(msg.getGen_date());
        viewHolder.timeView.setText(dateFormat.format(date));

    }


    class WorkViewHolder {
        TextView nameView;
        TextView timeView;
        TextView statusView;

        public WorkViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.message_device_name);
            timeView = (TextView) view.findViewById(R.id.message_time);
            statusView = (TextView) view.findViewById(R.id.message_status);
        }
    }


}
