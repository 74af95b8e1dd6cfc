/*
 * Feeds a grid with one image cell per URL string and loads each URL into its cell through the
 * xUtils image binder. The list is held by reference, so the count and the cells follow whatever
 * the caller's list holds when the grid asks. A null list shows an empty grid.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;

import java.util.ArrayList;
import org.xutils.image.ImageOptions;
import org.xutils.x;


public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> urls;

    public ImageGridAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid never calls getItem or getView for it.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new cell is inflated on every call; the view argument passed in is not read.
        View conView = View.inflate(context, R.layout.item_gridview, null);
        ImageView imageView = (ImageView) conView.findViewById(R.id.iv_image);
        // The loading and failure states show the same mipmap, and the in-memory cache is off for
        // these loads.
        ImageOptions displayOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_m_head2x).setFailureDrawableId(R.mipmap.ic_m_head2x).setFadeIn(true).setUseMemCache(false)
                .setCircular(false).build();
        x.image().bind(imageView, urls.get(i),
                displayOptions);
        return conView;
    }
}
