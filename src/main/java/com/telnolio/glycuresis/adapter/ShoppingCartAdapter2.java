/*
 * Shows the goods in a shopping cart as RecyclerView rows with a rounded image, name, spec text,
 * formatted price and quantity. Each holder looks up its views once, and each bind writes every
 * field from the matching GoodsBean.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ShoppingCartBean;
import com.telnolio.glycuresis.customview.RoundImageView;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;

public class ShoppingCartAdapter2 extends RecyclerView.Adapter<ShoppingCartAdapter2.GoodsViewHolder> {
    private Context context;
    private List<ShoppingCartBean.ResultBean.GoodsBean> goods;

    public ShoppingCartAdapter2(Context context, List<ShoppingCartBean.ResultBean.GoodsBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public GoodsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
            .inflate(R.layout.item_commodity_list, parent, false);
        GoodsViewHolder holder = new GoodsViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(GoodsViewHolder holder, int position) {
        ShoppingCartBean.ResultBean.GoodsBean good = goods.get(position);
        // Four dp converted to pixels for the current screen and used for all four corners.
        int radius = DensityUtils.dpToPx(context, 4.0F);
        holder.icon.setCornerRadii(radius, radius, radius, radius);
        ImageUtils.loadImageWithPlaceholder(context, holder.icon, good.getUrl(),
            R.mipmap.pd_img_itme_nor);
        holder.name.setText(good.getName());
        holder.spec.setText(good.getSpec_info());
        // The price float is passed with 2 to HealthCalc.formatDecimals, and the result fills the
        // x_money string resource.
        holder.price.setText(context.getString(R.string.x_money, HealthCalc.formatDecimals(good.getPriceFloat(), 2)));
        // A quantity of 3 shows as x3.
        holder.quantity.setText("x" + good.getQuantity());
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * View lookups happen once per holder, so a bind only sets values.
     */
    protected static class GoodsViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView icon;
        private TextView name;
        private TextView spec;
        private TextView price;
        private TextView quantity;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            icon = (RoundImageView) itemView.findViewById(R.id.iv_icon);
            name= (TextView) itemView.findViewById(R.id.tv_name);
            spec= (TextView) itemView.findViewById(R.id.tv_describe);
            price= (TextView) itemView.findViewById(R.id.tv_price);
            quantity= (TextView) itemView.findViewById(R.id.tv_number);
        }
    }
}
