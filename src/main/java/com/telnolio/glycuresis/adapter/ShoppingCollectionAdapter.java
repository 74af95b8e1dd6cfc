/*
 * Shows collected products as swipeable rows, each with a name, current price, optional original
 * price, a picture loaded by Glide, and a selection checkbox visible only in edit mode. Ticking a
 * checkbox toggles that product's selection, redraws every row, then reports to the owning
 * CollectionFragment2 whether all products are now selected. Row taps go to a ProductClickListener
 * that each holder copies when it is created, so setClickListener must be called before rows are
 * created.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ShoppingBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.text.DecimalFormat;
import java.util.List;

public class ShoppingCollectionAdapter extends com.yanzhenjie.recyclerview.swipe.j {
    private Context context;
    private List<ShoppingBean.ResultBean.AProductBean> products;
    private com.telnolio.glycuresis.ui.mian.part_home.CollectionFragment2 selectListener;
    private ProductClickListener clickListener;
    // 是否进入编辑状态
    private boolean editable;

    /**
     * Returns the holder built by createHolder around the content view, so the cast in
     * onBindViewHolder always finds a ProductViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder b(View realContentView, int viewType) {
        return createHolder(realContentView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProductViewHolder sub = (ProductViewHolder) holder;
        bindHolder(sub, position);

    }

    public void setClickListener(ProductClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ShoppingCollectionAdapter(Context context, List objects, com.telnolio.glycuresis.ui.mian.part_home.CollectionFragment2 listener) {
        this.context = context;
        this.products = objects;
        selectListener = listener;
    }

    /**
     * Edit mode is read only when rows are bound, so existing rows change their checkbox
     * visibility only after the owner refreshes the adapter.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public View a(ViewGroup parent, int viewType) {
        // Inflates item_colletion_shopping with the parent for layout params but without attaching
        // it, leaving attachment to the RecyclerView.
        return LayoutInflater.from(context).inflate(R.layout.item_colletion_shopping, parent, false);
    }

    public ProductViewHolder createHolder(View realContentView, int viewType) {

        return new ProductViewHolder(realContentView, clickListener);
    }

    public void bindHolder(ProductViewHolder holder, int position) {
        final ShoppingBean.ResultBean.AProductBean product = products.get(position);
        holder.nameView.setText(product.getGoods_name());
        if (editable) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        DecimalFormat format = new DecimalFormat("#0.00");
        holder.priceView.setText("\u00A5" + format.format(product.getPrice()));//设置小数点后2位
        String goods_price = product.getGoods_price();  // 原价
        // An empty original price hides its view. Any other value must parse as a double or
        // Double.parseDouble throws, and a null value fails at equals.
        if (goods_price.equals("")) {
            holder.oldPriceView.setVisibility(View.GONE);
        } else {
            holder.oldPriceView.setVisibility(View.VISIBLE);
            holder.oldPriceView.setText("\u00A5" + format.format(Double.parseDouble(goods_price)));//设置小数点后2位
        }
        // The checkbox state comes from the product's own selector flag, so selection survives row
        // recycling.
        holder.checkBox.setChecked(product.getSelector());
        // 产品图片加载
        Glide.with(context)
                .load(product.getImageUrl())
                .placeholder(R.mipmap.pd_img_lite_nor2x)
                .error(R.mipmap.pd_img_lite_nor2x)
                .into(holder.imageView);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置该产品的选择状态改变
                product.changeSelector();
                notifyDataSetChanged();
                // 全选CheckBox的状态改变
                updateSelectAll();
            }
        });
    }

    //刷新全选CheckBox的状态
    private void updateSelectAll() {
        // Starts true and stops at the first unselected product, so an empty list counts as all
        // selected; products [selected, unselected] give false.
        boolean flag = true;
        for (ShoppingBean.ResultBean.AProductBean product : products) {
            if (!product.getSelector()) {
                flag = false;
                break;
            }
        }
        selectListener.setSelectAllChecked(flag);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;//商品名称
        TextView priceView;       //现价
        TextView oldPriceView;    //原价
        ImageView imageView;  //图片
        CheckBox checkBox;

        private ProductClickListener clickListener;

        public ProductViewHolder(View itemView, ProductClickListener listener) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_product_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            oldPriceView = (TextView) itemView.findViewById(R.id.tv_old_price);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);

            this.clickListener = listener;

            // The whole row reports taps to the holder's own onClick, which forwards the holder's
            // current position.
            itemView.setOnClickListener(this);

            ((SwipeMenuLayout) itemView).c();
        }

        @Override
        public void onClick(View view) {
            // Does nothing when no listener had been set by the time this holder was built.
            if (clickListener != null) {
                clickListener.onItemClick(view, getPosition());
            }
        }
    }

    public interface ProductClickListener {
        void onItemClick(View view, int position);
    }
}
