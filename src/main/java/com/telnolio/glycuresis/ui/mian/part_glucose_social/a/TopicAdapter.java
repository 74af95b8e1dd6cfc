/*
 * Shows a list of topics as image items: setTopics supplies the data, and getItemCount reports 0
 * until then. bindHolder loads each topic's default image, sets padding by position and wires a
 * tap that records two analytics events and opens the topic detail screen through ActivityJumper.
 * Padding values are converted from dp to pixels once in the constructor and reused on every bind.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social.a;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.TopicsListBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.TopicDetailActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TopicsListBean.ResultBean> topics;

    private int smallPadding;
    private int largePadding;
    private int verticalPadding;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TopicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TopicAdapter(Context context) {
        this.context = context;
        // smallPadding is also passed as the last argument of loadRoundImage when binding.
        smallPadding = DensityUtils.dpToPx(context, 8.0F);
        largePadding = DensityUtils.dpToPx(context, 15.0F);
        verticalPadding = DensityUtils.dpToPx(context, 17.0F);
    }

    public void setTopics(List<TopicsListBean.ResultBean> topics) {
        // Only stores the reference; nothing here notifies the RecyclerView, so the caller has to
        // refresh the adapter after changing topics.
        this.topics = topics;
    }

    public TopicViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_topic, parent, false);
        return new TopicViewHolder(view);
    }

    public void bindHolder(TopicViewHolder holder, final int position) {
        // Runs only when getItemCount is above 0, which needs topics to be non-null.
        TopicsListBean.ResultBean bean = topics.get(position);
        ImageUtils.loadRoundImage(context, holder.image, bean.getDefault_image(), R.mipmap.topic_banner_default, smallPadding);
        // 第一项左边距离大点
        if (position == 0) {
            // With a single topic this branch wins, so that item gets the large left padding but
            // no right padding.
            holder.itemView.setPadding(largePadding, verticalPadding, 0, verticalPadding);
        } else if (topics.size() - 1 == position) { // 最后一项右边距离大点
            holder.itemView.setPadding(smallPadding, verticalPadding, largePadding, verticalPadding);
        } else {
            holder.itemView.setPadding(smallPadding, verticalPadding, 0, verticalPadding);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(context, "105_001004", null);
                EventTracker.markClick(context, "008-01-04");
                Intent intent = new Intent(context, TopicDetailActivity.class);
                // The topic id is read from the list at tap time using the bound position, so it
                // comes from whatever list is held then.
                intent.putExtra("topic_id", topics.get(position).getTopic_id());
                ActivityJumper.startActivityAfterLogin(context, intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics != null ? topics.size() : 0;
    }

    protected static class TopicViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public TopicViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
