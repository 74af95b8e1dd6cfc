package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;

/**
 * Article row built on the coupon item layout.
 */
public class ArticleItemHolder extends com.jude.easyrecyclerview.a.a_2<ArticleListBean.ResultBean> {


    private CheckBox addressCheckBox;

    public ArticleItemHolder(ViewGroup parent, final Context context, com.jude.easyrecyclerview.a.e_2<ArticleListBean.ResultBean> tResultBean) {
        super(parent, R.layout.item_available_coupons);
        addressCheckBox = a(R.id.rb_address);
    }

    @Override
    public void a(final ArticleListBean.ResultBean bean) {
        super.a(bean);
        // Hidden on each bind so the layout's checkbox never shows in an article row.
        addressCheckBox.setVisibility(View.GONE);
    }
}
