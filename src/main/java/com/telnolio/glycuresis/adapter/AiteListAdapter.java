/*
 * Backs a ListView with one row per string in the supplied list, reusing inflated item_aite_list
 * rows through a view holder kept in each row's tag. Each bound row passes its tv_content view,
 * the fixed text "@产品狗" and a ClickableSpan to SpanUtil.setClickableSpan. Tapping the span shows a
 * toast, and the span paints in R.color.bule with no underline.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AiteListAdapter extends BaseAdapter {
    public static final String TAG = "AiteListAdapter";

    /**
     * Held by reference, not copied, so edits the caller makes show up once notifyDataSetChanged
     * runs.
     */
    private List<String> names = new ArrayList<>();
    private Context context;

    public AiteListAdapter(List<String> names,Context context){
        this.names = names;
        this.context = context;
    }

    /**
     * Swaps in the new list and notifies, so the ListView asks getCount and getView again.
     */
    public void updateNames(List<String> names){
        this.names = names;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       AiteViewHolder holder;
        // Only a fresh row is inflated and searched for tv_content; a recycled row gets its holder
        // back from the tag.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_aite_list,null);
            holder = new AiteViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (AiteViewHolder) convertView.getTag();
        }
        SpanUtil.setClickableSpan(holder.contentView, "@产品狗", new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast("跳转个人中心");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.bule));
                ds.setUnderlineText(false);
            }
        });

        return convertView;
    }

     /**
      * Static, so a holder keeps no reference to the adapter.
      */
     static class AiteViewHolder {
         private TextView contentView;
         public AiteViewHolder(View convertView) {
              contentView = (TextView) convertView.findViewById(R.id.tv_content);
         }
     }
}
