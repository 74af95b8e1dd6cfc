/*
 * Lists expert consultation offers with EasyRecyclerView's RecyclerArrayAdapter, one
 * GraphicBean.ResultBean per row. Each row shows the expert's head portrait, name, speciality, a
 * price with an optional discount badge, and the pay count. Tapping a row starts
 * ExpertSurpportServiceActivity with the expert's id, using a shared-element transition of the
 * portrait and the name. GraphicViewHolder finds the views, and the binding lives in an anonymous
 * subclass built in OnCreateViewHolder, where it can reach the adapter's image options and
 * context.
 */
package com.telnolio.glycuresis.adapter;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GraphicBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.ExpertSurpportServiceActivity;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HealthCalc;
import org.xutils.image.ImageOptions;
import org.xutils.x;


/**
 *  配药师服务图文回复Adapter
 */

public class GraphicAdapter extends RecyclerArrayAdapter<GraphicBean.ResultBean> {

    /**
     * Shared by all rows: one placeholder for loading and failure, fade-in, memory cache on, and
     * center-cropped ARGB_8888 bitmaps.
     */
    ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.fangan348_nor)
            .setFailureDrawableId(R.mipmap.fangan348_nor).setFadeIn(true).setUseMemCache(true)
            .setConfig(Bitmap.Config.ARGB_8888).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    Context context;

    /**
     * The context must be an Activity, because the click handler casts it to start the scene
     * transition.
     */
    public GraphicAdapter(Context context) {
        super(context);
        this.context = context;
        d(R.layout.view_nomore);
        a(R.layout.view_error, new RecyclerArrayAdapter.c_2() {
            @Override
            public void a() {
                c();
            }
            @Override
            public void b() {
                c();
            }
        });
    }

    /**
     * Each new holder is an anonymous subclass whose setData holds the binding logic, reading the
     * adapter's imageOptions and context.
     */
    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GraphicViewHolder(parent) {
            @Override
            public void setData(final GraphicBean.ResultBean bean) {
                super.setData(bean);
                x.image().bind(imageIcon, bean.getHead_portrait(), imageOptions);
                titleView.setText(bean.getExpert_name());
                specialtyView.setText(bean.getGraphic_speciality());
                // The discounted price and the badge show only when the preferential price is
                // non-zero both as text and as a number. Example: a preferential price of 0 falls
                // back to the regular price with the badge hidden, while 12.5 shows ¥ followed by
                // HealthCalc.formatTwoDecimals(12.5) with the badge visible.
                if (!(bean.getGraphic_preferential_price() + "").equals("0")
                        && bean.getGraphic_preferential_price() != 0) {
                    String new_price = HealthCalc.formatTwoDecimals(bean.getGraphic_preferential_price());
                    priceView.setText("¥" + new_price);
                    discountIcon.setVisibility(View.VISIBLE);
                } else {
                    String price = HealthCalc.formatTwoDecimals(bean.getGraphic_price());
                    priceView.setText("¥" + price);
                    discountIcon.setVisibility(View.GONE);
                }
                // The pay count is the number followed directly by the localized pays string, with
                // no space added.
                payCountView.setText(bean.getNum() + context.getString(R.string.pays));
                // The listener is set again on each bind so it carries the current bean's expert
                // id.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int expert_id = bean.getExpert_id();
                        EventTracker.markClick(getContext(), "006-04");// 图文咨询
                        Intent intent = new Intent(getContext(), ExpertSurpportServiceActivity.class);
                        // The screen is opened with the consult label, the expert id and a fixed
                        // position of 2 as extras.
                        intent.putExtra("which", context.getString(R.string.img_text_consult));
                        intent.putExtra("expert_id", expert_id);
                        intent.putExtra("position", 2);
                        // The two pairs link imageIcon and titleView to the transition names
                        // graphic_icon and graphic_title; the started screen's views need the same
                        // names for the shared-element animation to match them.
                        Pair<View, String> pair_icon = Pair.create(imageIcon, "graphic_icon");
                        Pair<View, String> pair_title = Pair.create(titleView, "graphic_title");
                        ActivityOptionsCompat options = null;
                        options = ActivityOptionsCompat
                                .makeSceneTransitionAnimation((Activity) context,
                                        pair_icon, pair_title);
                        ActivityCompat.startActivity(context, intent,
                                options.toBundle());
                    }
                });
            }
        };
    }

    /**
     * Holds the six views of item_graphic_list. They are assigned once in the constructor and
     * refilled by setData on each bind.
     */
    class GraphicViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<GraphicBean.ResultBean> {

        protected ImageView imageIcon;
        protected ImageView discountIcon;
        protected TextView titleView;
        protected TextView priceView;
        protected TextView payCountView;
        protected TextView specialtyView;

        public GraphicViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_graphic_list);
            imageIcon = (ImageView) $(R.id.iv_icon);
            discountIcon = (ImageView) $(R.id.iv_discount);
            titleView = (TextView) $(R.id.tv_title);
            priceView = (TextView) $(R.id.tv_new_price);
            payCountView = (TextView) $(R.id.tv_number_pay);
            specialtyView = (TextView) $(R.id.tv_specialty);

        }
    }
}
