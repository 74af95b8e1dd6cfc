/*
 * Binds a list of recipe beans to rows of a swipe-capable RecyclerView. The method a inflates
 * item_cook_book, b wraps that view in a CookBookViewHolder, and onBindViewHolder fills the holder
 * from the bean at that position. Images load through ImageUtils with one shared set of options
 * built in the constructor, which uses the default banner both while loading and on failure. An
 * optional ItemSelectionListener receives click and long-click events with the row position, but
 * only if it is set before the rows are bound.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.CookBookBean;
import com.telnolio.glycuresis.listener.ItemSelectionListener;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;
import org.xutils.image.ImageOptions;

public class CookBookAdapter extends com.yanzhenjie.recyclerview.swipe.j {

    /**
     * Read only at bind time, so a listener set later reaches a row only when that row is bound
     * again.
     */
    private ItemSelectionListener itemListener;

    private Context context;

    /**
     * Held by reference, so getItemCount and bindItem see later changes to the caller's list; it
     * must not be null, since getItemCount calls size on it.
     */
    private List<CookBookBean> items;

    private ImageOptions imageOptions;

    @Override
    public RecyclerView.ViewHolder b(View itemView, int viewType) {
        return buildViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CookBookViewHolder) holder, position);
    }

    public CookBookAdapter(Context context, List<CookBookBean> items) {
        this.items = items;
        this.context = context;
        this.imageOptions = ImageUtils.createOptionsWithScaleType(R.mipmap.topic_banner_default,
                R.mipmap.topic_banner_default, ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public View a(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.item_cook_book, parent, false);
    }

    public CookBookViewHolder buildViewHolder(View itemView, int position) {
        ((ViewGroup) itemView).getChildAt(0);

        return new CookBookViewHolder(itemView);
    }

    public void bindItem(final CookBookViewHolder holder, final int position) {
        CookBookBean item = items.get(position);
        // A null entry returns early, so a recycled row keeps whatever the previously bound item
        // showed.
        if (item == null) {
            return;
        }
        ImageUtils.displayImage(holder.iconView,
                item.imgUrl, imageOptions);
        holder.describeIconView.setImageResource(R.mipmap.ic_calorise);
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.describe);
        // Calories are joined to the unit with no space, so 120 becomes "120kcal".
        holder.describeView.setText(item.calories + "kcal");

        if (itemListener != null) {
            // The position is captured when the row is bound, so the callback reports that index
            // even if the items shift without a rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemSelected(v, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long click goes to onItemDeselected rather than onItemSelected, and
                    // returning true consumes it so no ordinary click follows.
                    itemListener.onItemDeselected(v, position);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemListener(ItemSelectionListener itemListener) {
        this.itemListener = itemListener;
    }


    class CookBookViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitleView;
        TextView describeView;
        ImageView iconView;
        ImageView describeIconView;

        /**
         * Each child view is looked up once here, so binding does not search the view tree again.
         */
        public CookBookViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_title3);
            describeView = (TextView) itemView.findViewById(R.id.tv_describe);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            describeIconView = (ImageView) itemView.findViewById(R.id.iv_describe);
        }
    }

}
