/*
 * Binds a topic entry: a banner image loaded with Glide, falling back to a default drawable while
 * loading or on error, plus the title wrapped in "#", the description, and the read and discussion
 * counts.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.TopicsListBean;

public class TopicsListHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<TopicsListBean.ResultBean> {


    ImageView icon;
    TextView titleText;
    TextView feature;
    TextView readingNumber;
    TextView commentNum;


    private Context context;

    /**
     * The context is kept only for Glide.with in setData.
     */
    public TopicsListHolder(ViewGroup parent, final Context context) {
        super(parent, R.layout.item_layout);
        this.context = context;
        icon = $(R.id.iv_icon);
        titleText = $(R.id.tv_title);
        feature = $(R.id.tv_feature);
        readingNumber = $(R.id.tv_reading_number);
        commentNum = $(R.id.tv_comment_num);


    }

    @Override
    public void setData(final TopicsListBean.ResultBean bean) {
        String default_image = bean.getDefault_image();
        int comment_num = bean.getComment_num();
        String desc = bean.getDesc();
        int read_num = bean.getRead_num();
        String topicTitle = bean.getTitle();

        // FIT_XY stretches the image to the view's bounds regardless of its aspect ratio.
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context)
                .load(default_image)
                .placeholder(R.mipmap.topic_banner_default)
                .error(R.mipmap.topic_banner_default)
                .into(icon);
        // A title of "Diet" displays as "#Diet#", and a null title displays as "#null#".
        titleText.setText("#" + topicTitle + "#");
        feature.setText(desc + " ");
        // The counts are shown with fixed suffixes, so 120 reads displays "120 阅读" and 8 comments
        // displays "8 讨论".
        readingNumber.setText(read_num + " 阅读");
        commentNum.setText(comment_num + " 讨论");

    }
}
