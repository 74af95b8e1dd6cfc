/*
 * Supplies pages for a banner carousel. a(Context) creates the ImageView for a page, and
 * a(Context, int, BannerBean) loads that bean's image URL into it through xUtils.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.BannerBean;
import com.telnolio.glycuresis.utils.LogUtils;
import org.xutils.image.ImageOptions;
import org.xutils.x;


public class BannerHolder implements com.bigkoo.convenientbanner.b.b_2<BannerBean> {

    /**
     * Points at the view from the latest a(Context) call, so the bind call must follow creation on
     * the same holder.
     */
    private ImageView imageView;

    /**
     * RGB_565 uses two bytes per pixel instead of four, FIT_XY stretches the image to fill the
     * page, and the memory cache is skipped.
     */
    ImageOptions displayOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_load_img_default)
            .setFailureDrawableId(R.mipmap.ic_load_img_default)
            .setFadeIn(true)
            .setUseMemCache(false)
            .setConfig(Bitmap.Config.RGB_565)
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .build();

    @Override
    public View a(Context context) {
        imageView = new ImageView(context);
        return imageView;
    }

    @Override
    public void a(Context context, int position, BannerBean data) {
        LogUtils.e("UpdateUI.position---> " + position);
        x.image().bind(imageView, data.getImgUrl(), displayOptions);
    }
}
