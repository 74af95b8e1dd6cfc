/*
 * Shows a list of FoodBean rows, each with an image loaded through xUtils, a title and two text
 * lines whose content depends on the detail-mode flag. Tapping a row's delete icon reports that
 * row's position to the OnItemClickListener the caller set, passing null for the parent and view
 * and 0 as the id. The adapter keeps the list object it was given, so the owner must notify it
 * after changing that list.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.holder.RightDeleteHolder;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.List;
import org.xutils.x;


public class FoodRecordAdapter extends BaseAdapter {

    private Context context;
    private List<FoodBean> foods;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Read on every getView call, so a change only shows on rows built afterwards, for example
     * after notifyDataSetChanged.
     */
    private boolean detailMode;

    public FoodRecordAdapter(Context context, List<FoodBean> foods) {
        this.context = context;
        this.foods = foods;
    }


    @Override
    public int getCount() {
        return foods.size();
    }

    @Override
    public Object getItem(int i) {
        return foods.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row and holder are built on each call, and the holder is stored as the view's
        // tag.
        View mView = LayoutInflater.from(context).inflate(R.layout.item_record_food_list, null);
        RightDeleteHolder holder = new RightDeleteHolder(mView);
        mView.setTag(holder);
        FoodBean bean = foods.get(position);
        LogUtils.logDebug("zzf....."+bean.getUrlImg());
        x.image().bind(holder.icon,bean.getUrlImg());
        holder.titleText.setText(bean.getFirstTitle());
        // In detail mode the subtitle shows count and unit and the third line the weight;
        // otherwise the subtitle shows the weight and the third line the calories. The cast to int
        // truncates the weight, so 150.8 is shown as 150.
        if (detailMode) {
            holder.subtitleText.setText(context.getString(R.string.time_with_unit_qianka_per_meter,bean.getCount()+"",bean.getUnit()+""));
            holder.thirdTitleText.setText(context.getString(R.string.time_with_unit_ke, (int) bean.getTotalWeight()));
        } else {
            holder.subtitleText.setText(context.getString(R.string.time_with_unit_ke, (int) bean.getTotalWeight()));
            holder.thirdTitleText.setText(context.getString(R.string.time_with_unit_qianka, bean.getCalorise()+""));
        }
        // Because position is final, each row's handler reports its own index. The listener field
        // is read at click time, so a listener set after the row was built is still called.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, null, position, 0);
                }
            }
        });
        return mView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return this.itemClickListener;
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }
}
