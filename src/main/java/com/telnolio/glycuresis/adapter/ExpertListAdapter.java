/*
 * Backs a list of expert service entries, with each row binding only the entry's l_url image into
 * the CommonItemHolder icon through the xUtils image loader. The list is the caller's ArrayList,
 * read live by getCount, getItem and getView.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ExpertSurpportServiceBean;
import com.telnolio.glycuresis.holder.CommonItemHolder;
import com.telnolio.glycuresis.ui.mian.part_glucose_service.ExpertSurpportServiceActivity;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import org.xutils.image.ImageOptions;
import org.xutils.x;


/**
 *  配药师服务列表页面adapter
 */
public class ExpertListAdapter extends BaseAdapter {
    private ArrayList<ExpertSurpportServiceBean> experts;
    private Context context;
    /**
     * Shared by every row. One placeholder drawable covers both loading and failure, memory
     * caching is off so images are loaded again when a row rebinds, and bitmaps are center-cropped
     * in ARGB_8888.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.fangan348_nor)
            .setFailureDrawableId(R.mipmap.fangan348_nor).setFadeIn(true).setUseMemCache(false)
            .setConfig(Bitmap.Config.ARGB_8888).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    /**
     * Kept as a field, but reassigned on each getView call, so it only holds the holder of the row
     * bound last.
     */
    private CommonItemHolder viewHolder;

    /**
     * The activity is the context for inflation. The list is stored by reference, so changes to it
     * show after notifyDataSetChanged.
     */
    public ExpertListAdapter(ExpertSurpportServiceActivity expertSurpportServiceActivity, ArrayList<ExpertSurpportServiceBean> experts) {
        this.context = expertSurpportServiceActivity;
        this.experts = experts;
    }

    @Override
    public int getCount() {
        return experts.size();
    }

    @Override
    public Object getItem(int i) {
        return experts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LogUtils.logDebug("position = "+ i);
        // The holder is cleared right before the test, so the inflate branch runs on every call
        // and the passed convertView is not reused.
        viewHolder = null;
        if (viewHolder == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expert_support_service_list, null);
            viewHolder = new CommonItemHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommonItemHolder) convertView.getTag();
        }
        ExpertSurpportServiceBean bean = experts.get(i);

        // Binding replaces the icon's image; the placeholder shows while the URL loads and stays
        // if the load fails.
        x.image().bind(viewHolder.icon, bean.l_url, imageOptions);


        return convertView;
    }
}
