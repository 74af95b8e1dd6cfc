/*
 * Shows RiceTypeBean entries as rows with an icon resource, a name and a percentage line, and
 * shows the right-side layout only for beans whose isCheck is true. Rows are recycled through a
 * RiceTypeViewHolder stored in each view's tag, so the owner must update isCheck and notify the
 * adapter for a selection change to appear.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.RiceTypeBean;

import java.util.List;

public class RiceTypeAdapter extends BaseAdapter {

    private Context context;
    private List<RiceTypeBean> riceTypes;

    public RiceTypeAdapter(Context context, List<RiceTypeBean> riceTypes) {
        this.context = context;
        this.riceTypes = riceTypes;
    }

    @Override
    public int getCount() {
        return riceTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return riceTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a newly inflated view gets a holder; a recycled view already carries the one stored
        // here.
        if (view == null) {
            RiceTypeViewHolder holder = new RiceTypeViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_rice_type_list, null);
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.describe = (TextView) view.findViewById(R.id.tv_describe);
            holder.rightLayout = (LinearLayout) view.findViewById(R.id.linear_right);

            view.setTag(holder);
        }
        RiceTypeViewHolder holder = (RiceTypeViewHolder) view.getTag();
        RiceTypeBean bean = riceTypes.get(i);
        int riceIconRes = bean.imgId;
        String title = bean.name;
        // The cast to int truncates, so a hypoglycemicValue of 12.7 shows the prefix followed by
        // "12%".
        String describe = context.getString(R.string.hypoglycemic_rice_rote) + (int) bean.hypoglycemicValue + "%";
        holder.icon.setImageResource(riceIconRes);
        holder.title.setText(title);
        holder.describe.setText(describe);
        // Visibility is set in both cases, so a recycled row that came from a checked item does
        // not keep its right layout visible.
        holder.rightLayout.setVisibility(bean.isCheck ? View.VISIBLE : View.GONE);
        return view;
    }

    class RiceTypeViewHolder {
        ImageView icon;
        TextView title;
        TextView describe;
        LinearLayout rightLayout;
    }
}
