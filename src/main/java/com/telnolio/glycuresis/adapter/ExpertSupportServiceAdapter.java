/*
 * Feeds a ListView of expert support service pictures, one row per ExpertSurpportServiceBean, each
 * loaded from the bean's l_url. When the list is empty it still reports one row, filled with the
 * default plan image, so the list never renders blank.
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
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.ArrayList;
import org.xutils.image.ImageOptions;

public class ExpertSupportServiceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ExpertSurpportServiceBean> services;
    private CommonItemHolder viewHolder;
    /**
     * The same default image covers loading, failure and the empty placeholder row. Memory caching
     * is off, so these pictures are not served from the memory cache.
     */
    private ImageOptions imageOptions=new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.fangan348_nor)
            .setFailureDrawableId(R.mipmap.fangan348_nor)
            .setFadeIn(true)
            .setUseMemCache(false)
            .setConfig(Bitmap.Config.ARGB_8888)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();

    public ExpertSupportServiceAdapter(Context context, ArrayList<ExpertSurpportServiceBean> services) {
        this.context = context;
        this.services = services;
    }

    /**
     * An empty list still counts as one row. getItem must not be called for that row, because
     * services has no position 0.
     */
    @Override
    public int getCount() {
        if (services.size() == 0) {
            return 1;
        }
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpertSurpportServiceBean bean;
        viewHolder=null;
        if (viewHolder==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expert_support_service_list, null);
            viewHolder = new CommonItemHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CommonItemHolder) convertView.getTag();
        }
        // This is the placeholder branch for the single row that getCount reports when there are
        // no services.
        if (services.size() == 0) {
            viewHolder.icon.setImageResource(R.mipmap.fangan348_nor);
        } else {
            bean = services.get(position);
            ImageUtils.displayImage(viewHolder.icon,bean.l_url,imageOptions);
        }
        return convertView;
    }
}
