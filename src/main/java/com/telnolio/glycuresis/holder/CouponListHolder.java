/*
 * Binds an ArticleListBean.ResultBean into an item_available_coupons row by writing its title into
 * the coupon-name text view.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;

/**
 * 可用的优惠券列表
 */
public class CouponListHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<ArticleListBean.ResultBean> {
    /**
     * Initialised right after the super constructor call, before the constructor body, so the row
     * view can be looked up here.
     */
    private TextView couponNameText = (TextView) $(R.id.tv_coupons_name);

    public CouponListHolder(ViewGroup root, Context context, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<ArticleListBean.ResultBean> adapter) {
        super(root, R.layout.item_available_coupons);
    }

    @Override
    public void setData(ArticleListBean.ResultBean data) {
        // data must be non-null; its title is shown as-is.
        super.setData(data);
        couponNameText.setText(data.getTitle());
    }
}
