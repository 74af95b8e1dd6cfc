/*
 * Shows the users who liked something in an easyrecyclerview list, each row with a circular
 * avatar, a nickname and an optional label badge. The holder binds each ResultBean in setData.
 * Tapping a row opens HomepageActivity for that user.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.LikeBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.utils.ImageUtils;
import org.xutils.image.ImageOptions;

/***
 * 点赞的人员列表
 *
 */
public class LikeListAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<LikeBean.ResultBean> {
    private Context context;
    /**
     * Circular avatar with the head placeholder both while loading and after a failure.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true)
            .setUseMemCache(true).setCircular(true)
            .build();

    public LikeListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder type, so viewType is not read.
        return new LikeViewHolder(parent);
    }

    private class LikeViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<LikeBean.ResultBean> {

        private ImageView avatarView;
        private TextView nameText, jobText;

        LikeViewHolder(ViewGroup parent) {
            super(parent, R.layout.like_lists);
            avatarView = (ImageView) $(R.id.item_icon);
            nameText = (TextView) $(R.id.item_tv_name);
            jobText = (TextView) $(R.id.item_tv_job);
        }

        @Override
        public void setData(final LikeBean.ResultBean data) {
            // The base setData is called first so the holder keeps its data before the views are
            // filled.
            super.setData(data);
            ImageUtils.displayImage(avatarView, data.getHead_url(), imageOptions);
            nameText.setText(data.getNick_name());
            // A null or empty label hides the badge; otherwise it is shown, since a recycled row
            // may have hidden it.
            if (TextUtils.isEmpty(data.getLabel())) {
                jobText.setVisibility(View.GONE);
            } else {
                jobText.setVisibility(View.VISIBLE);
                jobText.setText(data.getLabel());
                // The label "官方" gets its own background; every other label uses the default badge
                // background.
                if ("官方".equals(data.getLabel())) {
                    jobText.setBackgroundResource(R.drawable.bg_job_text_office);
                } else {
                    jobText.setBackgroundResource(R.drawable.bg_job_text);
                }
            }

            // The click passes the liked user's id and role type as extras named user_id and
            // role_type.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomepageActivity.class);
                    intent.putExtra("user_id", data.getLike_user_id());
                    intent.putExtra("role_type", data.getRole_type());
                    context.startActivity(intent);
                }
            });
        }
    }
}
