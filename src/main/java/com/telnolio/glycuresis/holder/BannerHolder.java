package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.BannerBean;
import com.telnolio.glycuresis.utils.LogUtils;

import org.b.g_2;

public class BannerHolder implements com.bigkoo.convenientbanner.b.b_2<BannerBean> {

    private ImageView imageView;

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4. This halves bitmap memory but drops
     * transparency.
     */
    org.b.g.g displayOptions = new org.b.g.g.a_2()
            .b(R.mipmap.ic_load_img_default)
            .c(R.mipmap.ic_load_img_default)
            .h(true)
            .c(false)
            .a(Bitmap.Config.RGB_565)
            .b(ImageView.ScaleType.FIT_XY)
            .b();

    @Override
    public View a(Context context) {
        // Kept in a field so the bind below draws into the view created here.
        imageView = new ImageView(context);
        return imageView;
    }

    @Override
    public void a(Context context, int position, BannerBean data) {
        LogUtils.e("UpdateUI.position---> " + position);
        g_2.e().a(imageView, data.getImgUrl(), displayOptions);
    }
}
