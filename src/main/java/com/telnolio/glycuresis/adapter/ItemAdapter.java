/*
 * Binds ItemEntity rows into inflated R.layout.item views. Each row has a title, an avatar loaded
 * through xUtils and a nested grid of image URLs. getView keeps child views in an ItemViewHolder
 * tag and rebinds listeners each time, so they capture the current row. Tapping a grid image opens
 * the gallery at that image, and tapping delete shows one confirm dialog shared by all rows.
 * setItems swaps in a new list and refreshes the rows.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ItemEntity;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.GridViewInScrollView;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.GalleryActivity;

import java.util.ArrayList;
import java.util.List;
import org.xutils.image.ImageOptions;
import org.xutils.x;


public class ItemAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Created on the first delete tap and reused for every later one.
     */
    private ConfirmDialog deleteDialog;

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<String> values;

    /**
     * Keeps the given list itself rather than a copy, then redraws the rows.
     */
    public void setItems(ArrayList<ItemEntity> itemList) {
        this.items = itemList;
        notifyDataSetChanged();
    }


    /**
     * The strings go to values and items starts empty, so getCount is 0 until setItems is called.
     */
    public ItemAdapter(Context context, List<String> items) {
        this.values = items;
        this.items = new ArrayList<ItemEntity>();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    private ArrayList<ItemEntity> items;
    private Context context;
    public LayoutInflater inflater;

    /**
     * Uses the given list directly. It must not be null, since getCount reads its size.
     */
    public ItemAdapter(Context context,
                       ArrayList<ItemEntity> itemList) {
        this.items = itemList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item, null);
            holder = new ItemViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tv_item_delete);
            holder.gridView = (GridViewInScrollView) convertView.findViewById(R.id.gridview);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        ItemEntity item = items.get(position);
        // The default head is set first, so a recycled row does not keep the previous avatar while
        // xUtils loads the new one. The same image is used for loading and for failure.
        holder.avatar.setImageResource(R.mipmap.ic_m_head2x);
        holder.titleView.setText(item.getTitle());
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(position);
            }
        });
        //图片设置

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_m_head2x)
                .setFailureDrawableId(R.mipmap.ic_m_head2x)
                .setFadeIn(true).setUseMemCache(true).setCircular(false)
                .build();
        x.image().bind(holder.avatar, item.getAvatar(), imageOptions);
        final ArrayList<String> imageUrls = item.getImageUrls();
        // A null or empty URL list hides the grid. Otherwise a new ImageGridAdapter is attached on
        // each bind.
        if (imageUrls == null || imageUrls.size() == 0) {
            holder.gridView.setVisibility(View.GONE);
        } else {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setAdapter(new ImageGridAdapter(context, imageUrls));
        }
        // The listener is set even when the grid is hidden. Its position is the tapped image's
        // index within the grid, not the row position.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openImagePager(position,imageUrls);
            }
        });
        return convertView;
    }

    static class ItemViewHolder {
        ImageView avatar;
        TextView titleView;
        TextView deleteView;
        GridViewInScrollView gridView;
    }

    /**
     * The dialog and its buttons are built on the first call; later calls only show it again.
     */
    private void showDeleteDialog(int position) {
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(context);
            deleteDialog.setMessage(context.getString(R.string.sure_delete_dynamic));
            deleteDialog.setNoButton("取消", new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setYesButton("确认", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteDialog.dismiss();
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * Sends the URL list as list and the chosen index as ID.
     */
    protected void openImagePager(int position,ArrayList<String> imageUrls) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("list", imageUrls);
        intent.putExtra("ID", position);
        context.startActivity(intent);
    }
}
