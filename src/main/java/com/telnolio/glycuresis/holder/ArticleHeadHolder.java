/*
 * Shows an article list entry as a full-width header image. The constructor inflates the head
 * layout and sizes the image once from the screen width. setData then loads the entry's image URL
 * into it with Glide, showing the default picture while loading and on error.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;

public class ArticleHeadHolder extends BaseViewHolder<ArticleListBean.ResultBean> {

    private ImageView headImage;

    public ArticleHeadHolder(ViewGroup parent, Activity context) {
        super(parent, R.layout.item_speical_column_head);
        headImage = (ImageView) $(R.id.iv_home);
        // 按屏幕宽度调整布局尺寸
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // The height keeps a 260:500 ratio to the width. For example, a 1080-pixel screen gives
        // 1080*260/500 = 561 pixels, since integer division drops the .6. Multiplying first keeps
        // that precision.
        int viewHight = screenWidth * 260 / 500;
        ViewGroup.LayoutParams linearLayout = headImage.getLayoutParams();
        linearLayout.width = screenWidth;
        linearLayout.height = viewHight;
        headImage.setLayoutParams(linearLayout);
    }

    @Override
    public void setData(ArticleListBean.ResultBean object) {
        super.setData(object);
        Glide.with(getContext())
                .load(object.getImage_url())
                .error(R.mipmap.ic_load_img_default)
                .placeholder(R.mipmap.ic_load_img_default)
                .into((headImage));
    }
}
