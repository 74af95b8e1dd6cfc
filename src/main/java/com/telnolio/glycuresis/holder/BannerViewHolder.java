/*
 * Builds one full-bleed ImageView per banner page and later shows a BannerBean's drawable resource
 * in it.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.b.b_2;
import com.telnolio.glycuresis.bean.BannerBean;

public class BannerViewHolder implements b_2<BannerBean> {
    private ImageView imageView;

    @Override
    public View a(Context context) {
        // a(Context) must run before the data overload, which writes into this stored view.
        imageView = new ImageView(context);
        //实例化图片显示控件
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void a(Context context, int position, BannerBean data) {
        //将图片赋值给图片显示控件
        imageView.setImageResource(data.getImgId());
    }
}
