package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
 * Grid of the pictures picked for a post (BitmapUtils.imageList) or for one row of a comment form
 * (BitmapUtils.imageGroups), with an add cell after them until the maximum is reached.
 */
public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private int maxCount;
    private int group = -1;

    public PhotoGridAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public PhotoGridAdapter(Context context, int maxCount, int group) {
        this(context, maxCount);
        this.group = group;
    }

    private List<ListImageBean> images() {
        return group == -1 ? BitmapUtils.imageList : BitmapUtils.imageGroups.get(group);
    }

    @Override
    public int getCount() {
        int size = images().size();
        return size < maxCount ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        return position < images().size() ? images().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_img);
        if (position < images().size()) {
            ListImageBean image = images().get(position);
            ImageUtils.displayImage(imageView, image.getFile() != null ? image.getFile().getAbsolutePath() : image.getImageUrl());
        } else {
            imageView.setImageResource(R.mipmap.ic_frame_add);
        }
        return convertView;
    }
}
