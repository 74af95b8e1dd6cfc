/*
 * Shows a list of strings as action rows, each with a title and an icon, and reports taps to an
 * ItemSelectionListener. getView inflates a fresh row on every call and attaches one shared click
 * handler to both the title and the icon. The handler dispatches by view id.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.holder.CommonItemHolder;
import com.telnolio.glycuresis.listener.ItemSelectionListener;

import java.util.List;

public class ItemActionAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private ItemSelectionListener listener;
    public ItemActionAdapter(Context context, List<String> items) {
        this.context =  context;
        this.items = items;
    }

    public void setItemActionListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is ignored, so no row is reused; it
        // is inflated without a parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_item_delete_social, null);
        CommonItemHolder holder = new CommonItemHolder(itemView);
        itemView.setTag(holder);
        String title = items.get(position);
        holder.titleText.setText(title);
        // The listener must be set before rows are built; rows built earlier keep no click
        // handling.
        if(listener != null){
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the icon calls onItemSelected, and a tap on the title calls
                    // onItemDeselected, each with the row position.
                    switch (v.getId()){
                        case R.id.iv_icon:
                            listener.onItemSelected(v, position);
                            break;
                        case R.id.tv_title:
                            listener.onItemDeselected(v, position);
                            break;
                    }
                }
            };
            holder.titleText.setOnClickListener(clickListener);
            holder.icon.setOnClickListener(clickListener);
        }
        return itemView;
    }
}
