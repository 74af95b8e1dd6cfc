/*
 * Row holder for coupon entries: it inflates item_conpou and keeps a context. setData only hands
 * the item to the base class, so the row shows the layout's own content.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.CouponInfo;

public class CouponHolder extends BaseViewHolder<CouponInfo> {
    private   Context context;


    public CouponHolder(ViewGroup parentView, Context context) {
        super(parentView, R.layout.item_conpou);
        this.context=context;
    }

    @Override
    public void setData(CouponInfo coupinfo) {
        super.setData(coupinfo);

    }
}
