/*
 * Shows a list of DeviceMessageInfo entries in item_share_dev rows. Each row shows the entry's
 * to_name, its gen_date formatted as a timestamp, and a delete icon on the right. The adapter
 * reads the list it was given directly, so changes to that list appear once the owner triggers a
 * redraw. Taps on the delete icon go to an optional AdapterView.OnItemClickListener set through
 * setItemClickListener.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceMessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeviceMessageAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceMessageInfo> devices;
    private AdapterView.OnItemClickListener itemClickListener;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DeviceMessageAdapter(Context context, List<DeviceMessageInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are inflated and looked up only for a fresh row; recycled rows reuse the
        // holder stored as the view tag below.
        if (convertView == null) {
            DeviceViewHolder holder = new DeviceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_dev, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }
        DeviceMessageInfo share = devices.get(position);
        DeviceViewHolder holder = (DeviceViewHolder) convertView.getTag();
        // The left icon is always hidden and the right icon always shows the delete image, so
        // reused rows look the same whatever they showed before.
        holder.icon.setVisibility(View.GONE);
        holder.rightIcon.setImageResource(R.mipmap.pub_ic_del);
        holder.nameView.setText(share.getTo_name());
        holder.timeView.setText(dateFormat.format(new Date(share.getGen_date())));
        holder.timeView.setVisibility(View.VISIBLE);
        // The listener is attached only when one is already set, so setItemClickListener must be
        // called before rows are bound for their icons to respond.
        if (itemClickListener != null) {
            holder.rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parent and view are passed as null and the row position doubles as the id,
                    // so a receiver can rely only on the last two arguments.
                    itemClickListener.onItemClick(null, null, position, position);
                }
            });
        }
        return convertView;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class DeviceViewHolder {
        ImageView icon, rightIcon;
        TextView nameView, timeView;
    }
}
