/*
 * Lists FoodBean entries, each row showing an image with a loading placeholder, a title, a
 * count-per-unit subtitle and, when it is non-zero, a total weight. Every getView call inflates a
 * new row and fills it through CommonItemHolder. The list comes from the constructor and is held
 * by reference.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.holder.CommonItemHolder;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.SpanUtil;

import java.util.List;
import org.xutils.image.ImageOptions;


public class FoodListAdapter extends BaseAdapter {
    private Context context;
    private List<FoodBean> foods;
    /**
     * Built once per adapter and shared by every row's image load, with ic_img_loading_80 handed
     * to createOptions.
     */
    private ImageOptions imageOptions = ImageUtils.createOptions(R.mipmap.ic_img_loading_80);

    public FoodListAdapter(Context context, List<FoodBean> foods) {
    	this.context = context;
    	this.foods = foods;
    }
    
    @Override
    public int getCount() {
        return foods.size();
    }

    @Override
    public Object getItem(int position) {
        return foods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
		view = LayoutInflater.from(context).inflate(R.layout.item_select_food_list, null);
		CommonItemHolder holder = new CommonItemHolder(view);
		view.setTag(holder);
		
        // Position indexes straight into the list given to the constructor.
        FoodBean bean = foods.get(position);
        ImageUtils.displayImage(holder.icon, bean.getUrlImg(), imageOptions);
        holder.titleText.setText(bean.getFirstTitle());
        // Both format arguments are built by string concatenation, so a count of -120 with unit
        // "g" fills the template with "-120" and "g".
        holder.subtitleText.setText(context.getString(R.string.time_with_unit_qianka_per_meter, "" + bean.getCount(), "" + bean.getUnit()));
        // SpanUtil is given the count without its sign, e.g. "120" for a count of -120, together
        // with the TextAppearanceStep style, for the subtitle set just above.
        SpanUtil.setTextAppearance(holder.subtitleText, Math.abs(bean.getCount()) + "",
                R.style.TextAppearanceStep);
        // A zero total hides the weight line; both branches set visibility. The int cast drops any
        // fraction, so a weight of 250.7 shows as 250 in the time_with_unit_ke string.
        if (bean.getTotalWeight() != 0) {
            holder.thirdTitleText.setVisibility(View.VISIBLE);
            holder.thirdTitleText.setText(context.getString(R.string.time_with_unit_ke, (int) bean.getTotalWeight() + ""));
        } else {
            holder.thirdTitleText.setVisibility(View.GONE);
        }
        return view;
    }
}
