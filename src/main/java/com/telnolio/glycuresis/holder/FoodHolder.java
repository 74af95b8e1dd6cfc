/*
 * Binds one food list row: the name, an energy text formatted from a string resource, a rounded
 * thumbnail, and a click that opens the food's detail screen with its id.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FoodListBean;
import com.telnolio.glycuresis.ui.mian.part_home.FoodDetailActivity2;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.SpanUtil;

public class FoodHolder extends BaseViewHolder<FoodListBean.ResultBean> {
    private ImageView iconView;
    private TextView titleView, subtitleView;
    private Context context;

    public FoodHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_food_list);
        this.context = context;
        iconView = $(R.id.iv_icon);
        titleView = $(R.id.tv_title);
        subtitleView = $(R.id.tv_title2);

    }

    @Override
    public void setData(final FoodListBean.ResultBean data) {
        String image_url = data.getImage_url();
        int energykcal = data.getEnergykcal();
        SpannableString msp = new SpannableString(data.getName());
        titleView.setText(msp);
        // The string resource takes two arguments: the energy value and the fixed amount "100".
        subtitleView.setText(context.getString(R.string.time_with_unit_qianka_per_meter,
                energykcal + "", "100"));
        // Styles the value digits with TextAppearanceFoodValue; Math.abs drops any sign, so
        // energykcal -50 passes "50" while the text holds "-50".
        SpanUtil.setTextAppearance(subtitleView, Math.abs(energykcal) + "",
                R.style.TextAppearanceFoodValue);
        // The corner radius is 6dp converted to pixels for this device.
        ImageUtils.loadRoundImage(context, iconView, image_url, R.mipmap.ic_img_loading_80, DensityUtils.dp2px(context, 6));
        // The listener is replaced on each bind so the captured data is the row now shown, not an
        // earlier item of a recycled view.
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FoodDetailActivity2.class);
                intent.putExtra("foodId", data.getId());
                context.startActivity(intent);
            }
        });
    }
}
