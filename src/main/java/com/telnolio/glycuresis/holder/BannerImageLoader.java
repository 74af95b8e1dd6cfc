/*
 * Loads one banner image into a given ImageView sized square to the screen width, from either a
 * drawable resource id or an image address loaded through Glide.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.AppConstants;
import com.youth.banner.b.a_2;

public class BannerImageLoader extends a_2 {

    @Override
    public void a(Context context, Object path, ImageView imageView) {
        // Width and height both take AppConstants.screenWidth, so the image is square.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(AppConstants.screenWidth, AppConstants.screenWidth));
        // An Integer path is used as a resource id; anything else is cast to String, so any other
        // type throws ClassCastException.
        if (path instanceof Integer) {
            imageView.setImageResource((Integer) path);
        } else {
            Glide.with(context).load((String) path).placeholder(R.mipmap.pd_img_norma).error(R.mipmap.pd_img_norma).into(imageView);
        }

    }
}
