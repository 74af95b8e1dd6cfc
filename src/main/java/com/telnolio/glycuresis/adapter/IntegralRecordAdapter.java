/*
 * Lists points records, each row showing the action name, the time and a signed points amount. The
 * use type selects the icon, the sign and the text color. Rows are recycled through convertView
 * with an IntegralViewHolder stored in the tag.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.IntegralListBean;

import java.util.ArrayList;
import java.util.List;

public class IntegralRecordAdapter extends BaseAdapter{


    private List<IntegralListBean.ResultBean> items = new ArrayList<> ();
    private Context context;
    public IntegralRecordAdapter (List<IntegralListBean.ResultBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount () {
        // A null list counts as empty, so the list view shows no rows instead of throwing.
        return items == null ? 0 : items.size ();
    }

    @Override
    public Object getItem (int position) {
        return items == null ? null : items.get (position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        IntegralViewHolder holder = null;
        if(convertView == null){
            convertView = View.inflate (context, R.layout.item_integral, null);
            holder = new IntegralViewHolder (convertView);
            convertView.setTag (holder);
        }else{
            holder = (IntegralViewHolder) convertView.getTag ();
        }
        holder.nameText.setText (items.get (position).getAction_name ());
        holder.timeText.setText (items.get (position).getTime ());
        // Use type 1 is shown as earned points in yellow; any other type is shown as spent points
        // in green. For example, 20 points with type 1 reads "+20", and with type 2 reads "-20".
        if(items.get (position).getUse_type () == 1){
            holder.iconView.setImageResource (R.mipmap.yellow_integral2x);
            holder.integralText.setText ("+" + items.get (position).getUse_points ());
            // The color is set on every bind, because a recycled row may carry the other color.
            holder.integralText.setTextColor (context.getResources ().getColor (R.color.yellow_integral));
        }else{
            holder.iconView.setImageResource (R.mipmap.green_integral2x);
            holder.integralText.setText ("-" + items.get (position).getUse_points ());
            holder.integralText.setTextColor (context.getResources ().getColor (R.color.green_topbar));
        }
        return convertView;
    }

    /**
     * Finds the row's child views once per inflated row.
     */
    static class IntegralViewHolder{
        private TextView nameText, timeText, noRecordText, integralText;
        private ImageView iconView;
        public IntegralViewHolder (View view) {/*name time no_record integral*/
            nameText = (TextView) view.findViewById (R.id.item_tv_name);
            timeText = (TextView) view.findViewById (R.id.item_tv_time);
            noRecordText = (TextView) view.findViewById (R.id.tv_no_record);
            integralText = (TextView) view.findViewById (R.id.item_tv_integral_num);
            iconView = (ImageView) view.findViewById (R.id.iv_integral_icon);

        }
    }
}
