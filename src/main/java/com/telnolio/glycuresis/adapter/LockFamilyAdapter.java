/*
 * Shows the calls, taken from LockFamilyBean results, as a single text column. Rows are recycled
 * through convertView, with a LockFamilyViewHolder kept in the tag.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.LockFamilyBean;

import java.util.ArrayList;
import java.util.List;

public class LockFamilyAdapter extends BaseAdapter {
    private List<LockFamilyBean.ResultBean> items = new ArrayList<> ();
    private Context context;

    public LockFamilyAdapter (Context context, List<LockFamilyBean.ResultBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount () {
        return items.size ();
    }

    @Override
    public Object getItem (int position) {
        return items.get (position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        LockFamilyViewHolder holder;
        // A new row is inflated only when no recycled view is passed in.
        if(convertView == null){
            convertView = View.inflate (context, R.layout.item_lock_family, null);
            holder = new LockFamilyViewHolder (convertView);
            convertView.setTag (holder);
        }else{
            holder = (LockFamilyViewHolder) convertView.getTag ();
        }
        LockFamilyBean.ResultBean bean = items.get (position);
        // Only the call text is bound.
        holder.callText.setText (bean.getCall ());
        return convertView;
    }

    public static class LockFamilyViewHolder{
        private TextView callText;
        public LockFamilyViewHolder (View view) {
            callText = (TextView) view.findViewById (R.id.tv_item_name);
        }
    }
}
