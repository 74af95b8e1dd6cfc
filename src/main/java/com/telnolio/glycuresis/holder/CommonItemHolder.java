/*
 * Holds the views of a generic list item so that adapters can fill them through public fields.
 * Each field is looked up once by id in the constructor. An id that the inflated layout lacks
 * leaves its field null, so an adapter that reuses this holder for several layouts must only touch
 * the views its layout has.
 */
package com.telnolio.glycuresis.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.RatingBar;

/**
 * item布局ViewHolder
 */

public class CommonItemHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView icon;
    public TextView titleText;
    public TextView subtitleText;
    public TextView thirdTitleText;
    public TextView valueText;
    public RatingBar ratingBar;
    public TextView newPriceText;
    public TextView expertNameText;
    public TextView numberPayText;
    public TextView positionalTitlesText;
    public ImageView image;
    public ImageView discountIcon;



    public CommonItemHolder(View itemView) {
        super(itemView);
        // rootView is the same object as the inherited itemView.
        rootView = itemView;
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        subtitleText = (TextView) itemView.findViewById(R.id.tv_title2);
        thirdTitleText = (TextView) itemView.findViewById(R.id.tv_title3);
        valueText = (TextView) itemView.findViewById(R.id.tv_value);
        // This is the app's own RatingBar from the customview package, not the Android widget.
        ratingBar = (RatingBar) itemView.findViewById(R.id.room_ratingbar);
        newPriceText = (TextView) itemView.findViewById(R.id.tv_new_price);
        expertNameText = (TextView) itemView.findViewById(R.id.tv_expert_name);
        numberPayText = (TextView) itemView.findViewById(R.id.tv_number_pay);
        positionalTitlesText = (TextView) itemView.findViewById(R.id.tv_positional_titles);
        image= (ImageView) itemView.findViewById(R.id.iv_image);
        discountIcon= (ImageView) itemView.findViewById(R.id.iv_discount);
    }
}
