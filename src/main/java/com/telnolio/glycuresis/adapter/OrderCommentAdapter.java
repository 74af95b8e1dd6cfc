/*
 * Lets the user rate and comment on each ordered item in a RecyclerView. The star level and the
 * comment text are written straight into the item beans, which are held by reference, and each
 * change posts a "refresh_comment" FirstEvent on EventBus. Each row also hosts a photo grid whose
 * cells open either the hosting OrderCommentActivity's picker or GalleryActivity, as decided from
 * BitmapUtils.imageGroups. No rows appear until setItems is given a list.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.OrderManagerBean;
import com.telnolio.glycuresis.customview.GridViewInScrollView;
import com.telnolio.glycuresis.customview.RatingBar;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.GalleryActivity;
import com.telnolio.glycuresis.ui.mian.shopping_mall.OrderCommentActivity;
import com.telnolio.glycuresis.utils.BitmapUtils;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderCommentAdapter extends RecyclerView.Adapter<OrderCommentAdapter.OrderViewHolder> {
    /**
     * Null until setItems is called. Changes written into these beans are seen by whoever owns the
     * list.
     */
    private List<OrderManagerBean.ResultBean.OrderDataBean.ItemBean> items;
    private Context context;

    public OrderCommentAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<OrderManagerBean.ResultBean.OrderDataBean.ItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never runs before setItems.
        return items != null ? items.size() : 0;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        bindOrderHolder(holder, position);
    }

    /**
     * commentWatcher is created on the first bind and kept for the holder's whole life, so each
     * EditText gets only one watcher from this adapter.
     */
    protected static class OrderViewHolder extends RecyclerView.ViewHolder {
        private ImageView productImage;
        private TextView productName;
        private RatingBar ratingBar;
        private EditText commentEdit;
        private View divider;
        private GridViewInScrollView photoGrid;
        private CommentTextWatcher commentWatcher;

        public OrderViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.view_divider);
            productImage = (ImageView) itemView.findViewById(R.id.iv_product);
            productName = (TextView) itemView.findViewById(R.id.tv_product);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rb_product);
            commentEdit = (EditText) itemView.findViewById(R.id.et_comment);
            photoGrid = (GridViewInScrollView) itemView.findViewById(R.id.photo_grid_view);
        }
    }

    public OrderViewHolder createOrderHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the RecyclerView's layout params
        // for the row root are applied.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_order_comment, parent, false);
        OrderViewHolder viewHolder = new OrderViewHolder(convertView);
        return viewHolder;
    }

    public void bindOrderHolder(final OrderViewHolder holder, int position) {
        final OrderManagerBean.ResultBean.OrderDataBean.ItemBean itemBean = items.get(position);
        // The divider is hidden only on the first row: row 0 has none, while row 3 shows it.
        holder.divider.setVisibility(position==0?View.GONE:View.VISIBLE);
        // An item without a picture (getGoods_pic() is null) shows the placeholder.
        ImageUtils.loadImageWithPlaceholder(context, holder.productImage, itemBean.getGoods_pic() == null ? null : itemBean.getGoods_pic().getS_url(), R.mipmap.pd_img_itme_nor);
        holder.productName.setText(itemBean.getGoods_name());
        holder.ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // Looks up the row with getAdapterPosition when the rating changes, not with the
                // position captured at bind time. The float is truncated, so 3.5 stars is stored
                // as level 3.
                items.get(holder.getAdapterPosition()).setLevel((int) ratingCount);
                EventBus.getDefault().post(new FirstEvent("refresh_comment"));
            }
        });
        // The tag holds the bound position. The holder's single watcher reads it when the text
        // changes, so it writes into the item bound now.
        holder.commentEdit.setTag(position);
        if (holder.commentWatcher == null) {
            holder.commentWatcher = new CommentTextWatcher(holder.commentEdit);
        }
        CommentTextWatcher watcher = holder.commentWatcher;
        // Detaching the watcher before setText stops the rebind from writing the bean's own
        // comment back into it and from posting a refresh event. Reattaching it afterwards records
        // what the user types.
        holder.commentEdit.removeTextChangedListener(watcher);
        holder.commentEdit.setText(itemBean.getComment());
        holder.commentEdit.addTextChangedListener(watcher);
        holder.photoGrid.setSelector(new ColorDrawable(0));//修改GridView点击item事件时的背景颜色
        // A new grid adapter is built on each bind and given this row's position.
        final PhotoGridAdapter adapter = new PhotoGridAdapter(context, 9, position);
        holder.photoGrid.setAdapter(adapter);
        holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // BitmapUtils.imageGroups needs an entry for every row. A pic_position equal to
            // that row's picture count opens the picker, which needs context to be an
            // OrderCommentActivity.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pic_position, long id) {
                // the cell after the last picture opens the picker, the others open the gallery
                if (pic_position == BitmapUtils.imageGroups.get(holder.getAdapterPosition()).size()) {
                    ((OrderCommentActivity) context).showPicker(holder.getAdapterPosition());
                } else {
                    Intent i = new Intent(context, GalleryActivity.class);
                    // The gallery receives the tapped picture index under "ID" and the row under
                    // "index". The fixed "1" under "position" is passed as it is.
                    i.putExtra("position", "1");
                    i.putExtra("ID", pic_position);
                    i.putExtra("index", holder.getAdapterPosition());
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * A non-static inner class, so it can reach the adapter's items list.
     */
    private class CommentTextWatcher implements TextWatcher {
        private EditText editText;

        public CommentTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the row from the tag when the text changes. For example, a holder rebound from
            // row 2 to row 5 writes into items.get(5). The whole current text replaces the stored
            // comment every time.
            if (s != null) {
                int pos = (Integer) editText.getTag();
                items.get(pos).setComment(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Posted after every edit, which includes each typed character.
            EventBus.getDefault().post(new FirstEvent("refresh_comment"));
        }
    }

}
