package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.HealthAssessmentListBean;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;

/**
 * 健康自测列表: one cell per assessment, showing its image; a tap tells the listener the cell's
 * position in the list.
 */
public class HealthTestAdapter extends RecyclerView.Adapter<HealthTestAdapter.TestViewHolder> {
    private List<HealthAssessmentListBean.ResultBean> assessments;
    private Context context;
    private ItemClickListener itemListener;

    public HealthTestAdapter(List<HealthAssessmentListBean.ResultBean> assessments, Context context) {
        this.assessments = assessments;
        this.context = context;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestViewHolder(LayoutInflater.from(context).inflate(R.layout.item_health_test, parent, false));
    }

    @Override
    public void onBindViewHolder(final TestViewHolder holder, int position) {
        ImageUtils.loadImageWithPlaceholder(context, holder.imageView, assessments.get(position).getImage_url(), R.mipmap.ic_load_img_default);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return assessments.size();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    static class TestViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        TestViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_health_test);
        }
    }
}
