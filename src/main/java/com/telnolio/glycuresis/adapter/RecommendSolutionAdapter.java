package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.RecommendSolutionBean;
import com.telnolio.glycuresis.holder.CommonItemHolder;

import java.util.ArrayList;
import java.util.List;
import org.xutils.image.ImageOptions;
import org.xutils.x;


public class RecommendSolutionAdapter extends RecyclerView.Adapter {
    private Context context;
    private RecommendSolutionAdapter.ItemClickListener listener;
    private List<RecommendSolutionBean> solutions;
    /**
     * Cover images use the same placeholder while loading and on failure, fade in, crop to fill,
     * and bypass the memory cache. headOptions differs only in its avatar placeholder and in using
     * the memory cache.
     */
    private ImageOptions coverOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.fangan348_nor)
            .setFailureDrawableId(R.mipmap.fangan348_nor).setFadeIn(true).setUseMemCache(false).setConfig(Bitmap.Config.ARGB_8888).setImageScaleType(ImageView.ScaleType
                    .CENTER_CROP).build();
    private ImageOptions headOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head2x)
            .setFailureDrawableId(R.mipmap.ic_m_head2x).setFadeIn(true).setUseMemCache(true).setConfig(Bitmap.Config.ARGB_8888).setImageScaleType(ImageView.ScaleType
                    .CENTER_CROP).build();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns CommonItemHolder instances
        // from createItemHolder.
        bindItem((CommonItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemHolder(parent, viewType);
    }

    public RecommendSolutionAdapter(Context context, ArrayList<RecommendSolutionBean> solutions) {
        this.context = context;
        this.solutions = solutions;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public CommonItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row RecyclerView layout
        // params without adding it to the parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommand_solution_list, parent, false);
        return new CommonItemHolder(view);
    }


    public void bindItem(final CommonItemHolder holder, final int position) {
        RecommendSolutionBean solution = solutions.get(position);
        x.image().bind(holder.icon, solution.cover, coverOptions);
        x.image().bind(holder.image, solution.head_portrait, headOptions);
        holder.titleText.setText(solution.shceme_name);
        holder.expertNameText.setText(solution.expert_name);
        // a preferential price of "0" means there is no discount
        if (solution.preferential_price.equals("0")) {
            // The test compares exact strings, so any other value, such as "0.00", counts as a
            // discount, and a null preferential_price throws a NullPointerException. Example:
            // preferential_price "0" and customized_price "99" show "￥99" with the discount icon
            // hidden.
            holder.newPriceText.setText("￥" + solution.customized_price);
            holder.discountIcon.setVisibility(View.GONE);
        } else {
            holder.newPriceText.setText("￥" + solution.preferential_price);
            holder.discountIcon.setVisibility(View.VISIBLE);
        }

        holder.expertNameText.setText(solution.expert_name);
        holder.positionalTitlesText.setText(solution.positional_titles);
        // The pay count is num followed directly by the pays string.
        holder.numberPayText.setText(solution.num + this.context.getString(R.string.pays));

        // Handlers are attached only if a listener exists when the row is bound. Rows bound before
        // setItemClickListener get none until they are bound again, and a recycled view keeps the
        // handlers from its earlier binding.
        if (listener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so a
                    // row that has moved since binding reports where it is now.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.rootView, position);
                }
            });
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.rootView, position);
                    // Returning false leaves the long press unconsumed, so the view's own handling
                    // of the touch continues.
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {

        return solutions.size();
    }


    /**
     * Both callbacks receive the row's root view and its current layout position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
