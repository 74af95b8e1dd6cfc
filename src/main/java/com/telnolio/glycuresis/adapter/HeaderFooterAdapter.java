/*
 * Adapts a list of SimpleListDataBean to a RecyclerView, with room for header rows before the data
 * and footer rows after it. getItemViewType sorts each position into header, footer or data.
 * onCreateViewHolder and onBindViewHolder route to createItemHolder and bindItemView, and data
 * rows read data at position minus headCount. A tap on the header row logs two events and opens
 * GIActivity. A data row shows an image and a title and forwards taps and long presses to the
 * ItemSelectionListener with the data index. With both counts at their initial 0, every position
 * is a data row.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.holder.CommonItemHolder;
import com.telnolio.glycuresis.listener.ItemSelectionListener;
import com.telnolio.glycuresis.ui.mian.part_home.GIActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.ImageUtils;


import java.util.List;
import org.xutils.image.ImageOptions;

public class HeaderFooterAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SimpleListDataBean> data;
    /**
     * Built once in the constructor and shared by every row's image load.
     */
    private ImageOptions loadingOptions;

    //1、定义三种类型
    //头部View
    private static final int TYPE_HEAD = 1;
    //尾部View
    private static final int TYPE_FOOT = 3;
    //内容View
    private static final int TYPE_ITEM = 2;

    //2、定义头部View的数量
    private int headCount = 0;
    //尾部View的数量
    private int footCount = 0;

    /**
     * May be null; then data rows get no click handlers.
     */
    private ItemSelectionListener listener;

    public HeaderFooterAdapter(Context context, List<SimpleListDataBean> data, ItemSelectionListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        loadingOptions = ImageUtils.createOptions(R.mipmap.ic_img_loading_80);
    }

    //创建不同类型的 ViewHolder（根据类型 得到 对应的布局文件）
    //3、创建不同类型的ViewHolder
    public CommonItemHolder createItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                View headerView = LayoutInflater.from(context).inflate(R.layout.recycleview_head_view, parent, false);
                return new HeadViewHolder(headerView);
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_food_database_recycler, parent, false);
                return new CommonItemHolder(itemView);
        }
        return null;
    }

    //绑定不同类型的 ViewHolder（根据类型 把 对应的数据 显示到对应的控件上面）
    //4、绑定不同ViewHolder
    public void bindItemView(CommonItemHolder holder, int position) {
        // The type is worked out from the position again, so it matches the holder RecyclerView
        // created for that position.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEAD:
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                headViewHolder.headLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.onEvent(context, "101_002021", null);
                        EventTracker.markClick(context, "004-06-05");
                        Intent intent = new Intent(context, GIActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_ITEM:
                // Example: headCount 1 and position 3 read data index 2.
                SimpleListDataBean bean = data.get(position - headCount);
                ImageUtils.displayImage(holder.icon, bean.getUrlImg(), loadingOptions);
                holder.titleText.setText(bean.getFirstTitle());
                
                if (listener != null) {
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position used here is the one from this bind, so the index
                            // reported comes from the row's latest bind.
                            listener.onItemSelected(view,position - headCount);
                        }
                    });
                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            listener.onItemDeselected(view,position - headCount);
                            // Returning true consumes the long press so no click follows.
                            return true;
                        }
                    });
                }
                break;
            case TYPE_FOOT:
                break;
        }

    }

    //5、创建 HeaderView
    private static class HeadViewHolder extends CommonItemHolder {
        private RelativeLayout headLayout;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.layout_head);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder built by createItemHolder is a CommonItemHolder, which this cast relies on.
        bindItemView((CommonItemHolder) holder, position);
    }

    //6、处理不同View 的数量
    @Override
    public int getItemCount() {
        // Example: 1 header, 5 data items and 1 footer give 7.
        return headCount + getDataCount() + footCount;
    }

    private int getDataCount() {
        return data.size();
    }

    //7、处理不同View 的 position
    public boolean isHeadPosition(int position) {
        return headCount != 0 && position < headCount;
    }

    public boolean isFootPosition(int position) {
        // Example: headCount 1 and 5 data items mark positions 6 and up as footer.
        return footCount != 0 && position >= getDataCount() + headCount;
    }

    //8、返回不同View
    @Override
    public int getItemViewType(int position) {
        // Header is tested first, then footer; every other position is data.
        if (isHeadPosition(position)) {
            return TYPE_HEAD;

        }
        if (isFootPosition(position)) {
            return TYPE_FOOT;
        }
        return TYPE_ITEM;
    }
}
