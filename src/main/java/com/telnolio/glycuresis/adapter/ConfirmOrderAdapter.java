/*
 * Displays the goods images on the order confirmation screen as a RecyclerView list. Each row gets
 * 4dp rounded corners, a placeholder while loading, and a mask whose enabled state follows the
 * selectable flag.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ShoppingCartBean;
import com.telnolio.glycuresis.customview.RoundImageView;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;

/**
 * 确认订单商品图片适配器
 */
public class ConfirmOrderAdapter extends RecyclerView.Adapter<ConfirmOrderAdapter.ConfirmViewHolder> {
    private Context context;
    /**
     * Applied to the mask of every row alike.
     */
    private boolean selectable;
    /**
     * Held by reference, so getItemCount follows changes to the caller's list.
     */
    private List<ShoppingCartBean.ResultBean.GoodsBean> goods;

    public ConfirmOrderAdapter(Context context, boolean selectable, List<ShoppingCartBean.ResultBean.GoodsBean> goods) {
        this.context = context;
        this.selectable = selectable;
        this.goods = goods;
    }

    @Override
    public ConfirmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_confirm_order_multiple, parent, false);
        return new ConfirmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConfirmViewHolder holder, int position) {
        // Converted from dp to pixels on each bind, so the radius stays 4dp at any screen density.
        int cornerRadii = DensityUtils.dp2px(context, 4.0F);
        holder.icon.setCornerRadii(cornerRadii, cornerRadii, cornerRadii, cornerRadii);
        ImageUtils.loadImageWithPlaceholder(context, holder.icon, goods.get(position).getUrl(), R.mipmap.pd_img_itme_nor);
        // Enables or disables the mask overlay, giving every row the same enabled state.
        holder.mask.setEnabled(selectable);
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * Looks up the mask and rounded icon once per created view.
     */
    protected static class ConfirmViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mask;
        private RoundImageView icon;

        public ConfirmViewHolder(View itemView) {
            super(itemView);
            mask = (FrameLayout) itemView.findViewById(R.id.layout_mask);
            icon = (RoundImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
