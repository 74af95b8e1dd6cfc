/*
 * Binds one mall goods entry into a card row. It loads the product image with a fixed placeholder
 * and shows the name, a current price and an optional struck-through market price. It also shows
 * up to two labels taken from a comma-separated string. The placeholder options and corner radius
 * are built once in the constructor and reused on every setData call, because the holder is
 * recycled across items.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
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

public class GoodsViewHolder extends BaseViewHolder<GoodsInfo.ResultBean.GoodsBean> {
    private final TextView goodsName;
    private final TextView price;
    private final TextView oldPrice;
    private final RoundImageView icon;

    private ImageOptions placeholderOptions;
    private Context context;
    private final LinearLayout labelLayout1;
    private final LinearLayout labelLayout2;
    private final TextView label1;
    private final TextView label2;
    private int cornerRadius;

    public GoodsViewHolder(ViewGroup parent,Context context) {
        super(parent, R.layout.item_mall_good);
        this.context=context;
        icon= (RoundImageView) $(R.id.iv_icon);
        goodsName= (TextView) $(R.id.tv_good_name);
        labelLayout1= (LinearLayout) $(R.id.layout_label1);
        labelLayout2=(LinearLayout) $(R.id.layout_label2);
        label1= (TextView) $(R.id.tv_label1);
        label2= (TextView) $(R.id.tv_label2);
        price= (TextView) $(R.id.tv_good_price);
        oldPrice= (TextView) $(R.id.tv_old_good_price);

        // Created once here rather than on each bind, so a recycled row reuses the same
        // placeholder options.
        placeholderOptions = ImageUtils.createOptions(R.mipmap.store_pd_normal);
        // 5dp is converted to pixels once, for this device's density.
        cornerRadius = DensityUtils.dp2px(this.context,5f);

    }

    @Override
    public void setData(GoodsInfo.ResultBean.GoodsBean item) {
        super.setData(item);
        // An exception thrown while binding is printed, and the remaining steps for this item are
        // skipped, so those views keep whatever they showed before.
        try {
            // A missing image object sends null as the URL instead of being dereferenced.
            ImageUtils.displayImage(icon,item.getImage()==null?null:item.getImage().getUrl(),placeholderOptions);
            icon.setCornerRadii(cornerRadius,cornerRadius,0,0);
            goodsName.setText(item.getName());
            // Only the first character, the currency sign, gets the 12dp size span. A price of
            // "25.00" gives "¥25.00", with the span over range 0 to 1.
            SpannableString priceString = new SpannableString("¥"+item.getPrice());
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(12,true);
            priceString.setSpan(span,0,1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            price.setText(priceString);
            // An empty or null market price hides the old price with INVISIBLE, which keeps its
            // space in the layout.
            if(TextUtils.isEmpty(item.getMktprice())){
                oldPrice.setVisibility(View.INVISIBLE);
            }
            else{
                SpannableString oldPriceString = new SpannableString("¥"+item.getMktprice());
                AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(8,true);
                oldPriceString.setSpan(span1,0,1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                oldPrice.setVisibility(View.VISIBLE);
                oldPrice.setText(oldPriceString);
                oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Both label slots are hidden first because a recycled holder may still show labels
            // from a previous item.
            labelLayout1.setVisibility(View.INVISIBLE);
            labelLayout2.setVisibility(View.INVISIBLE);
            String labelString = item.getOther_label();
            if(!TextUtils.isEmpty(labelString)){
                // "new,hot" fills both slots. ",hot" leaves the first slot hidden and shows only
                // the second. Entries past the second are ignored.
                String[] labels = labelString.split(",");
                if(labels.length>0 && !TextUtils.isEmpty(labels[0])){
                    label1.setText(labels[0]);
                    labelLayout1.setVisibility(View.VISIBLE);
                }
                if(labels.length>1 && !TextUtils.isEmpty(labels[1])) {
                    label2.setText(labels[1]);
                    labelLayout2.setVisibility(View.VISIBLE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
