/*
 * Binds an article list entry into the coupon item layout and hides its address checkbox on every
 * bind. No field of the bean is shown.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;

public class ArticleItemHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<ArticleListBean.ResultBean> {


    private CheckBox addressCheckBox;

    /**
     * The context and adapter parameters are accepted but not kept.
     */
    public ArticleItemHolder(ViewGroup parent, final Context context, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<ArticleListBean.ResultBean> tResultBean) {
        super(parent, R.layout.item_available_coupons);
        addressCheckBox = $(R.id.rb_address);
    }

    @Override
    public void setData(final ArticleListBean.ResultBean bean) {
        super.setData(bean);
        // The checkbox is hidden on each bind rather than once, since recycled rows reuse this
        // holder.
        addressCheckBox.setVisibility(View.GONE);
    }
}
