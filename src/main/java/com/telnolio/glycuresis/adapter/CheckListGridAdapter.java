/*
 * Shows the photos held in the static list BitmapUtils.imageList as grid cells and lets each one
 * be removed in place. getCount and getView read that shared list on every call, so any code that
 * adds or removes photos changes what the grid shows after the next refresh. A delete tap removes
 * the photo from the list, marks the hosting AddCheckListActivity as changed, passes the index to
 * the optional OnDeleteListener, and redraws the grid.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddCheckListActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.BitmapUtils;

/**
 * A photo grid backed by the shared static list BitmapUtils.imageList. It shows at most four photos,
 * plus a trailing add cell while fewer than four exist.
 */
public class CheckListGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int selectedPosition = -1;// 选中的位置
    private Context context;
    /**
     * Optional: the delete handler checks it for null, so leaving it unset only skips the
     * notification.
     */
    private OnDeleteListener deleteListener;
    private boolean editMode;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * The context decodes the add icon and, in the delete handler, is cast to
     * AddCheckListActivity, so the adapter must be built with that activity.
     */
    public CheckListGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // With four photos the add cell is dropped; otherwise one extra cell is counted for it.
        // Example: two photos give a count of 3, with index 2 as the add cell, while four photos
        // give 4 and no add cell.
        if (BitmapUtils.imageList.size() == 4) {
            return 4;
        }
        return BitmapUtils.imageList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned, so callers read BitmapUtils.imageList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // A recycled cell is reused together with the holder stored in its tag; a new cell is
        // inflated only when none is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_check_list_grid, parent , false);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // An index equal to the list size is the trailing add cell, which shows the add icon and
        // never a delete button.
        if (position == BitmapUtils.imageList.size()) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_frame_add));
            holder.deleteView.setVisibility(View.GONE);
            if (position == 4) {
                holder.imageView.setVisibility(View.GONE);
            }
        } else {
            // Visibility is set again because a recycled view may have been the add cell, whose
            // image can be hidden.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(BitmapUtils.imageList.get(position).getBitmap());
            holder.deleteView.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so it always carries the position this cell
            // was last bound to.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the analytics event, the activity's photos are marked as changed; the
                    // cast throws ClassCastException if the context is not AddCheckListActivity.
                    AnalyticsUtils.onEvent(context, "102_002052", null);
                    ((AddCheckListActivity) context).photoChanged = true;
                    // The photo is removed before the listener runs, so onItemDeleted sees the
                    // shortened list, and the index now names the next photo, if there is one.
                    BitmapUtils.imageList.remove(position);
                    if (deleteListener != null) {
                        deleteListener.onItemDeleted(position);
                    }
                    // Redrawing uses the new size. Example: going from four photos to three gives
                    // a count of 4 again, with index 3 as the add cell.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the photo view and its delete button. Both are looked up once for each inflated cell.
     */
    public class GridViewHolder {

        public ImageView imageView;
        public ImageView deleteView;

        public GridViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
            deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Called after the photo at the given index has been removed from BitmapUtils.imageList and
     * before the grid is redrawn.
     */
    public interface OnDeleteListener {
        void onItemDeleted(int position);
    }
}
