package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ListImageBean;
import com.telnolio.glycuresis.utils.BitmapUtils;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;

/**
 * Grid of the pictures picked for a post (BitmapUtils.imageList) or for one row of an order
 * comment (BitmapUtils.imageGroups at that row), followed by an add cell while fewer than max
 * are picked. The callers open the picker on the cell at position getPictures().size().
 */
public class PhotoGridAdapter extends BaseAdapter {
    private final Context context;
    private final int max;
    /** The row in imageGroups, or -1 for imageList. */
    private final int index;

    public PhotoGridAdapter(Context context, int max) {
        this(context, max, -1);
    }

    public PhotoGridAdapter(Context context, int max, int index) {
        this.context = context;
        this.max = max;
        this.index = index;
    }

    private List<ListImageBean> getPictures() {
        return index < 0 ? BitmapUtils.imageList : BitmapUtils.imageGroups.get(index);
    }

    @Override
    public int getCount() {
        int size = getPictures().size();
        return size < max ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        return position < getPictures().size() ? getPictures().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_photo_grid, null);
        ImageView image = (ImageView) view.findViewById(R.id.iv_photo);
        if (position < getPictures().size()) {
            ListImageBean picture = getPictures().get(position);
            if (picture.getBitmap() != null) {
                image.setImageBitmap(picture.getBitmap());
            } else if (picture.getFile() != null) {
                ImageUtils.loadImage(context, image, picture.getFile().getPath());
            } else {
                ImageUtils.loadImage(context, image, picture.getImageUrl());
            }
        }
        return view;
    }
}
