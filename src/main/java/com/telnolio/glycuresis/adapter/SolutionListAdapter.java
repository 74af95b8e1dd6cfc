/*
 * Renders nutrition scheme results through an easyrecyclerview RecyclerArrayAdapter, with one
 * SolutionViewHolder per row filled in by setData. The cover and head portrait load through xUtils
 * using one shared displayOptions. The price shown is the preferential price when it is nonzero,
 * otherwise the customized price. The constructor passes the library the view_nomore and
 * view_error layouts.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.NutritionBean;
import com.telnolio.glycuresis.utils.HealthCalc;
import org.xutils.image.ImageOptions;
import org.xutils.x;


public class SolutionListAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<NutritionBean.ResultBean> {
    /**
     * One options object is shared by every row and both images: the same mipmap while loading and
     * on failure, fade-in, no memory cache, ARGB_8888 colour and centre crop.
     */
    ImageOptions displayOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.fangan348_nor).setFailureDrawableId(R.mipmap.fangan348_nor).setFadeIn(true)
            .setUseMemCache(false).setConfig(Bitmap.Config.ARGB_8888)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    Context context;

    public SolutionListAdapter(Context context) {
        super(context);
        this.context = context;
        d(R.layout.view_nomore);
        // Both callback methods run the same c() on this adapter.
        a(R.layout.view_error, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.c_2() {
            @Override
            public void a() {
                SolutionListAdapter.this.c();
            }

            @Override
            public void b() {
                SolutionListAdapter.this.c();
            }
        });
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SolutionViewHolder(parent);
    }

    class SolutionViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<NutritionBean.ResultBean> {
        protected ImageView cover;
        protected ImageView head;
        protected ImageView discount;
        protected TextView title;
        protected TextView newPrice;
        protected TextView expertName;
        protected TextView positionalTitles;
        protected TextView numberPay;

        public SolutionViewHolder(ViewGroup parent) {
            // The base holder is given the parent and this row layout; the child views below are
            // looked up once per holder.
            super(parent, R.layout.item_recommand_solution_list);
            cover = (ImageView) $(R.id.iv_icon);
            discount = (ImageView) $(R.id.iv_discount);
            head = (ImageView) $(R.id.iv_image);
            title = (TextView) $(R.id.tv_title);
            newPrice = (TextView) $(R.id.tv_new_price);
            numberPay = (TextView) $(R.id.tv_number_pay);
            expertName = (TextView) $(R.id.tv_expert_name);
            positionalTitles = (TextView) $(R.id.tv_positional_titles);


        }

        @Override
        public void setData(NutritionBean.ResultBean data) {
            // The base call runs first. Every view is then set on every bind, including the
            // discount badge's visibility in both branches, so a recycled row keeps no values from
            // its earlier data.
            super.setData(data);
            x.image().bind(cover, data.getCover(), displayOptions);
            x.image().bind(head, data.getHead_portrait(), displayOptions);
            title.setText(data.getShceme_name());
            expertName.setText(data.getExpert_name());
            // without a preferential price the customized price is shown and the discount badge hidden
            if ((data.getPreferential_price() + "").toString().trim()
                    .equals("0")
                    || data.getPreferential_price() == 0) {
                // Either zero test leads here. An int 0 prints as "0" and matches the string test,
                // while a double 0.0 prints as "0.0" and is caught by the == 0 test instead.
                String customized_price = HealthCalc
                        .formatTwoDecimals(data.getCustomized_price());
                newPrice.setText("¥" + customized_price);
                discount.setVisibility(View.GONE);
            } else {
                // Any nonzero preferential price, negative ones included, takes this branch and
                // shows the discount badge.
                String customized_price = HealthCalc.formatTwoDecimals(data
                        .getPreferential_price());
                newPrice.setText("¥" + customized_price);
                discount.setVisibility(View.VISIBLE);
            }
            expertName.setText(data.getExpert_name());
            positionalTitles.setText(data.getPositional_titles());
            // num is joined directly to the pays string resource, so a num of 12 shows "12"
            // followed by that resource's text.
            numberPay.setText(data.getNum()+context.getString(R.string.pays));
        }
    }
}
