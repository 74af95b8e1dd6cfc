/*
 * Lists conversations with nutritionists in a ListView. getView inflates a new row on every call,
 * ignoring any recycled view. It fills the row from the MessageBoxBean at that position: the
 * nutritionist's image and name, a fixed title string, the last message time and the last message
 * text.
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
import com.telnolio.glycuresis.bean.MessageBoxBean;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class MessageBoxAdapter extends BaseAdapter {
    private List<MessageBoxBean> messages;
    private Context context;
    DateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public MessageBoxAdapter(List<MessageBoxBean> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(context).inflate(R.layout.item_message_box, null);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView attention = (TextView) convertView.findViewById(R.id.tv_attention);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView serviceTime = (TextView) convertView.findViewById(R.id.tv_service_time);
        MessageBoxBean bean = messages.get(position);
        ImageUtils.loadImage(icon, bean.getNutritionistBean().getImgUrl());
        name.setText(bean.getNutritionistBean().getName());
        title.setText(R.string.nutrition);
        // Only the hour and minute of the last time are shown, with no date.
        attention.setText(""+timeFormat.format(bean.getLastTime()));
        // The tv_service_time view shows the last message text, not a time.
        serviceTime.setText(bean.getLastMsg());
        return convertView;
    }
}
