/*
 * Binds one points-exchange history row: the exchange time, the goods image through Glide, the
 * goods name and the points value.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.OrderListsBean;

//兑换历史
public class IntegralHolder extends BaseViewHolder<OrderListsBean.ResultBean> {

    public static final String TAG = "IntegralHistoryHolder";
    TextView timeView, nameView, integralView;
    LinearLayout layout;
    ImageView imageView;

    private Context context;

    public IntegralHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_integral_histroy);
        this.context = context;
        timeView = $(R.id.tv_exchange_time);
        imageView = $(R.id.iv_img);
        nameView = $(R.id.tv_good_name);
        integralView = $(R.id.tv_integral);
        layout = $(R.id.ll_layout);
    }

    @Override
    public void setData(OrderListsBean.ResultBean data) {
        super.setData(data);
        timeView.setText(data.getChange_time());
        // Only an error image is given, so no placeholder drawable is set while loading.
        Glide.with(context).load(data.getGoods().getImage_url()).error(R.mipmap.ic_img_loading_80).into(imageView);
        nameView.setText(data.getGoods().getGood_name());
        // Appending "" turns the points number into a string so setText takes it as text, not as a
        // resource id.
        integralView.setText(data.getGoods().getChange_points() + "");
    }
}
