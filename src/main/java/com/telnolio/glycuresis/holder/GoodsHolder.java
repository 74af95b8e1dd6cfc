/*
 * Binds one product card: image with placeholder, name, current price, an optional struck-through
 * market price and up to two labels from a comma list. The placeholder options and corner radius
 * are computed once in the constructor and reused on each bind. Every step runs inside one try
 * block, and the label layouts are hidden before being conditionally shown so a recycled card
 * never keeps labels from its previous product.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GoodsInfo;
import com.telnolio.glycuresis.customview.RoundImageView;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.ImageUtils;
import org.xutils.image.ImageOptions;


public class GoodsHolder extends BaseViewHolder<GoodsInfo.ResultBean.GoodsBean> {
    private final RoundImageView imageView;
    private final LinearLayout label1Layout, label2Layout;
    private final TextView label1View, label2View, priceView, oldPriceView, nameView;
    private Context context;
    private int cornerRadius;
    private ImageOptions placeholderOptions;

    public GoodsHolder(ViewGroup itemView,
                       Context context) {
        super(itemView, R.layout.item_good_list);
        this.context = context;
        imageView = $(R.id.iv_icon);
        nameView = $(R.id.tv_good_name);
        label1Layout = $(R.id.layout_label1);
        label2Layout = $(R.id.layout_label2);
        label1View = $(R.id.tv_label1);
        label2View = $(R.id.tv_label2);
        priceView = $(R.id.tv_good_price);
        oldPriceView = $(R.id.tv_old_good_price);

        placeholderOptions = ImageUtils.createOptions(R.mipmap.store_pd_normal);
        // 5dp converted to pixels for this device, applied to the image on each bind.
        cornerRadius = DensityUtils.dp2px(this.context, 5f);
    }

    @Override
    public void setData(GoodsInfo.ResultBean.GoodsBean data) {
        super.setData(data);

        // Any exception here is only printed. Views not yet reached keep their
        // previous contents.
        try {

            // Without an image object the default product picture is shown directly.
            if (data.getImage() != null) {
                ImageUtils.displayImage(imageView, data.getImage().getUrl(), placeholderOptions);
            } else {
                imageView.setImageResource(R.mipmap.store_pd_normal);
            }
            imageView.setCornerRadii(cornerRadius, cornerRadius, 0, 0);
            nameView.setText(data.getName());
            // Only the "¥" at index 0 is resized to 12dp: price "39.9" gives "¥39.9" with the
            // digits at the view's own size.
            SpannableString priceString = new SpannableString("¥" + data.getPrice());
            priceString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            priceView.setText(priceString);

            if (TextUtils.isEmpty(data.getMktprice())) {
                // INVISIBLE rather than GONE keeps the old price's space, so the layout does not
                // shift between cards.
                oldPriceView.setVisibility(View.INVISIBLE);
            } else {
                SpannableString oldPriceString = new SpannableString("¥" + data.getMktprice());
                // The sign of the old price is set at 8dp, smaller than the current price's sign.
                oldPriceString.setSpan(new AbsoluteSizeSpan(8, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                oldPriceView.setVisibility(View.VISIBLE);
                oldPriceView.setText(oldPriceString);
                oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);/*中间加横线*/
            }

            label1Layout.setVisibility(View.INVISIBLE);
            label2Layout.setVisibility(View.INVISIBLE);
            String other_label = data.getOther_label();
            if (!TextUtils.isEmpty(other_label)) {
                // Labels "new,hot,sale" show "new" and "hot"; a third entry is ignored, and an
                // empty entry such as the first in ",hot" leaves its layout hidden.
                String[] labels = other_label.split(",");
                //分两部分设置标签
                if (labels.length > 0 && !TextUtils.isEmpty(labels[0])) {
                    label1View.setText(labels[0]);
                    label1Layout.setVisibility(View.VISIBLE);
                }

                if (labels.length > 1 && !TextUtils.isEmpty(labels[1])) {
                    label2View.setText(labels[1]);
                    label2Layout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
