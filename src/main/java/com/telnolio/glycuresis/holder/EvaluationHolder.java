/*
 * Binds one evaluation row: the reviewer's photo through xUtils image loading, the nickname, the
 * message and the comment score as stars on the custom RatingBar.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.EvaluationBean;
import com.telnolio.glycuresis.customview.RatingBar;
import org.xutils.image.ImageOptions;
import org.xutils.x;


public class EvaluationHolder extends BaseViewHolder<EvaluationBean.ResultBean> {
    ImageView iconView;
    TextView titleView, subtitleView;
    RatingBar ratingBar;
    RecyclerArrayAdapter<EvaluationBean.ResultBean> adapter;
    /**
     * Built once per holder and reused on every bind; the same head image stands in while loading
     * and on failure, and the photo fades in, is cached in memory, decoded as ARGB_8888 and
     * center-cropped.
     */
    private ImageOptions requestOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true)
            .setUseMemCache(true)
            .setConfig(Bitmap.Config.ARGB_8888)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();

    public EvaluationHolder(ViewGroup parent, RecyclerArrayAdapter<EvaluationBean.ResultBean> adapter) {
        super(parent, R.layout.item_evaluation);
        iconView = $(R.id.iv_icon);
        titleView = $(R.id.tv_title);
        subtitleView = $(R.id.tv_title2);
        ratingBar = $(R.id.room_ratingbar);
        this.adapter = adapter;
    }

    @Override
    public void setData(EvaluationBean.ResultBean data) {
        super.setData(data);
        x.image().bind(iconView,data.getPhoto(),requestOptions);
        titleView.setText(data.getNick_name());
        subtitleView.setText(data.getMsg());
        // The star count comes straight from getComment_score with no range check here.
        ratingBar.setStar(data.getComment_score());
    }
}
