package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;

/**
 * 可用的优惠券列表
 */
public class CouponListHolder extends com.jude.easyrecyclerview.a.a_2<ArticleListBean.ResultBean> {
    /**
     * The initializer runs after the super constructor, so the lookup sees item_available_coupons.
     */
    private TextView couponNameText = (TextView) a(R.id.tv_coupons_name);

    public CouponListHolder(ViewGroup root, Context context, com.jude.easyrecyclerview.a.e_2<ArticleListBean.ResultBean> adapter) {
        super(root, R.layout.item_available_coupons);
    }

    @Override
    public void a(ArticleListBean.ResultBean data) {
        super.a(data);
        // Only the title is bound.
        couponNameText.setText(data.getTitle());
    }
}
