/*
 * Binds NutritionistBean entries to item_service_window_list rows by filling a ServiceHolder. Each
 * row gets the support window title, the supporting person, name, rank, an optional service time
 * range and a picture loaded by URL through xUtils.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.NutritionistBean;
import com.telnolio.glycuresis.holder.ServiceHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import org.xutils.x;


public class NutritionistAdapter extends BaseAdapter {
    private Context context;
    private List<NutritionistBean> nutritionists;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public NutritionistAdapter(Context context, List<NutritionistBean> nutritionists) {
        this.context = context;
        this.nutritionists = nutritionists;
    }

    @Override
    public int getCount() {
        return nutritionists.size();
    }

    @Override
    public Object getItem(int position) {
        return nutritionists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each bind starts
        // from a freshly inflated layout.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_service_window_list, null);
        ServiceHolder holder = new ServiceHolder(convertView);
        convertView.setTag(holder);

        NutritionistBean nutritionist = nutritionists.get(position);

        holder.serviceNameText.setText(nutritionist.getSupportWindowTitle());
        // 负责营养师
        holder.serviceStatusText.setText(nutritionist.getSupportPerson());
        holder.nameText.setText(nutritionist.getName());
        holder.titleText.setText(nutritionist.getRank());

        // The time range is shown only when a start date exists, and the end date is formatted
        // without its own check. Both dates use the minute-precision pattern above and fill the
        // two arguments of the time_with_fuwushijian string.
        if (nutritionist.getDateBegin() != null) {
            String timeText = context.getString(R.string.time_with_fuwushijian,
                    dateFormat.format(nutritionist.getDateBegin()), dateFormat.format(nutritionist.getDateEnd()));
            holder.serviceTimeText.setText(timeText);
        }
        x.image().bind(holder.iconImage, nutritionist.getImgUrl());
        return convertView;
    }
}
