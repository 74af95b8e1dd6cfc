/*
 * Shows collected articles in a swipe-menu RecyclerView and supports a multi-select edit mode.
 * Each row binds the title, read count, image and a checkbox tied to the article's selector flag.
 * Clicking the checkbox flips the flag, redraws the list and tells the owning CollectionFragment
 * whether every article is now selected. Row clicks go to the optional OnItemClickListener along
 * with the position.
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
import com.telnolio.glycuresis.bean.ArticleCollectionBean;
import com.telnolio.glycuresis.ui.mian.part_home.CollectionFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.j;

import java.util.List;

public class CollectionArticleAdapter extends j {
    private Context context;
    private boolean editMode;
    private List<ArticleCollectionBean.ResultBean> articles;
    /**
     * Read when each holder is created, so it must be set before rows are built for those rows to
     * report clicks.
     */
    private OnItemClickListener listener;
    private CollectionFragment callback;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The raw List must hold ArticleCollectionBean.ResultBean elements, or reading one in bindItem
     * throws a ClassCastException.
     */
    public CollectionArticleAdapter(Context context, List articles, CollectionFragment callback) {
        this.context = context;
        this.articles = articles;
        this.callback = callback;
    }

    /**
     * Inflates the article row using parent for layout params without attaching it.
     */
    @Override public View a(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context)
            .inflate(R.layout.item_collection_article, parent, false);
    }

    @Override public RecyclerView.ViewHolder b(View realContentView, int viewType) {
        // Delegates to createViewHolder with the view it is given.
        return createViewHolder(realContentView, viewType);
    }

    public ItemViewHolder createViewHolder(View itemView, int viewType) {
        return new ItemViewHolder(itemView, listener);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        final ArticleCollectionBean.ResultBean article = articles.get(position);
        // Concatenating with an empty string turns a null title into the text null instead of
        // failing.
        holder.title.setText(article.getTitle() + "");
        // A count of 12 shows as 12人阅读.
        holder.readCount.setText(article.getReading_number() + "人阅读");
        holder.checkBox.setChecked(article.getSelector());
        Glide.with(context)
            .load(article.getImage_url())
            .placeholder(R.mipmap.pd_img_lite_nor2x)
            .error(R.mipmap.pd_img_lite_nor2x)
            .into(holder.image);
        // Visibility is set on every bind so that recycled rows follow the current mode;
        // setEditMode on its own does not redraw.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Flips the flag on the bean captured for this row, then redraws all rows and
                // recomputes the select-all state.
                article.setSelector(!article.getSelector());
                notifyDataSetChanged();
                updateSelectAll();
            }
        });
    }

    /**
     * Scans until the first unselected article; an empty list leaves selectAll true.
     */
    private void updateSelectAll() {
        boolean selectAll = true;
        for (ArticleCollectionBean.ResultBean resultBean : articles) {
            if (!resultBean.getSelector()) {
                selectAll = false;
                break;
            }
        }
        callback.setSelectAllChecked(selectAll);
    }

    @Override public int getItemCount() {
        return articles.size();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener clickListener;
        TextView readCount;
        TextView praiseCount;
        TextView title;
        ImageView image;
        CheckBox checkBox;

        public ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            readCount = (TextView) itemView.findViewById(R.id.list_read);
            title = (TextView) itemView.findViewById(R.id.list_name);
            praiseCount = (TextView) itemView.findViewById(R.id.list_praise);
            image = (ImageView) itemView.findViewById(R.id.list_icon);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);
            clickListener = listener;
            itemView.setOnClickListener(this);
            // The inflated row's root must be a SwipeMenuLayout, or this cast throws.
            SwipeMenuLayout contentView = (SwipeMenuLayout) itemView;
            contentView.c();
        }

        @Override public void onClick(View v) {
            if (clickListener != null) {
                // Reports the position getPosition gives at the moment of the click.
                clickListener.onItemClick(v, getPosition());
            }
        }
    }
}
