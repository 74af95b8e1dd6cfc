/*
 * Lists the user's points-exchange history, each row showing the exchange time, the goods image
 * loaded by Glide, the goods name and the points spent. Rows come from convertView when one is
 * available, with an IntegralHistoryViewHolder kept in the tag. Each row reads its entry's nested
 * goods object directly.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.OrderListsBean;

import java.util.ArrayList;
import java.util.List;

public class IntegralHistoryAdapter extends BaseAdapter {

    private List<OrderListsBean.ResultBean> items = new ArrayList<> ();
    private Context context;
    public IntegralHistoryAdapter (List<OrderListsBean.ResultBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount () {
        // Both branches give items.size(), so a null list throws here even though getItem checks
        // for null.
        return items.size () == 0 ? 0 : items.size ();
    }

    @Override
    public Object getItem (int position) {
        // A null list yields null, but a position outside the list still throws from get.
        return items == null ? null : items.get (position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        IntegralHistoryViewHolder holder;
        // A new row is inflated only when no recycled view is passed in; otherwise the holder is
        // taken from the tag.
        if(convertView == null){
            convertView = View.inflate (context, R.layout.item_integral_histroy, null);
            holder = new IntegralHistoryViewHolder (convertView);
            convertView.setTag (holder);
        }else{
            holder = (IntegralHistoryViewHolder) convertView.getTag ();
        }
        holder.timeText.setText (items.get (position).getChange_time ());
        // Failed loads show the loading placeholder image; Glide handles reuse of the same
        // ImageView in recycled rows.
        Glide.with (context).load (items.get (position).getGoods ().getImage_url ())
                .error (R.mipmap.ic_img_loading_80)
           .into ( holder.goodImage );
        holder.goodNameText.setText (items.get (position).getGoods ().getGood_name ());
        // The points are concatenated with an empty string so they are set as text rather than
        // passed to setText(int).
        holder.integralText.setText (items.get (position).getGoods ().getChange_points () + "");
        return convertView;
    }

    static class IntegralHistoryViewHolder{

        TextView timeText;
        ImageView goodImage;
        TextView goodNameText;
        TextView integralText;
        LinearLayout container;

        public IntegralHistoryViewHolder (View view) {
            timeText = (TextView) view.findViewById (R.id.tv_exchange_time);
            goodImage = (ImageView) view.findViewById (R.id.iv_img);
            goodNameText = (TextView) view.findViewById (R.id.tv_good_name);
            integralText = (TextView) view.findViewById (R.id.tv_integral);
            container = (LinearLayout) view.findViewById (R.id.ll_layout);
        }
    }
}
