/*
 * Holds the views of a service list row (icon, service name, status, person name, title, service
 * time and reminder text). Each view is looked up once by id in the constructor and exposed as a
 * public field for the adapter to fill.
 */
package com.telnolio.glycuresis.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

public class ServiceHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView iconImage;//图标
    public TextView serviceNameText;//服务名
    public TextView serviceStatusText;//服务状态
    public TextView nameText;//姓名
    public TextView titleText;//服务标题
    public TextView serviceTimeText;//服务时间
    public TextView attentionText;//提醒文本

    public ServiceHolder(View itemView) {
        super(itemView);
        // rootView is the same object as the inherited itemView. Ids missing from the layout leave
        // their fields null.
        rootView = itemView;
        iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
        serviceNameText = (TextView) itemView.findViewById(R.id.tv_service_name);
        serviceStatusText = (TextView) itemView.findViewById(R.id.tv_service_status);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        serviceTimeText = (TextView) itemView.findViewById(R.id.tv_service_time);
        attentionText = (TextView) itemView.findViewById(R.id.tv_attention);
    }
}
