/*
 * Shows a list of DeviceBean entries as rows, each with the bean's local icon resource, default
 * name and default description. The adapter keeps a reference to the list it was given, so changes
 * to that list appear once the view is notified.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceBean;

import java.util.List;

public class DeviceAdapter2 extends BaseAdapter {

    private Context context;
    private List<DeviceBean> devices;

    public DeviceAdapter2(Context context, List<DeviceBean> devices){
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
        // Ids are the row positions, so an id changes when rows before it are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new item_add_dev row with no parent and fills its icon, name and
        // describe views from the bean at this position.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_add_dev, null);
        ImageView icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        TextView name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView describe = (TextView) itemView.findViewById(R.id.tv_describe);
        DeviceBean bean = devices.get(position);
        icon.setImageResource(bean.getDevLocalIcon());
        name.setText(bean.getDevDefaultName());
        describe.setText(bean.getDevDefaultDescribe());
        return itemView;
    }
}
