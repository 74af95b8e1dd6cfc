/*
 * Binds one expert list row by loading the head portrait through xUtils and setting the name and
 * positional title texts. All three values come from the ResultBean passed in, and the views are
 * looked up once in the constructor.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ExpertFragmentBean;
import org.xutils.image.ImageOptions;
import org.xutils.x;


public class ExpertHolder extends BaseViewHolder<ExpertFragmentBean.ResultBean> {
    /**
     * Shared by every bind: the same default head image shows while loading and on failure, with
     * fade-in, memory caching and no circular crop.
     */
    ImageOptions requestOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_ts)
            .setFailureDrawableId(R.mipmap.ic_m_head_ts).setFadeIn(true).setUseMemCache(true).setCircular(false)
            .build();

    RecyclerArrayAdapter<ExpertFragmentBean.ResultBean> adapter;
    private Context context;
    private ImageView iconView;
    private TextView nameView;
    private TextView serviceTimeView;

    public ExpertHolder(ViewGroup parent, Context context, RecyclerArrayAdapter<ExpertFragmentBean.ResultBean> adapter) {
        super(parent, R.layout.item_expert_list);
        this.context = context;
        this.adapter = adapter;
        iconView = $(R.id.iv_icon);
        nameView = $(R.id.tv_name);
        serviceTimeView = $(R.id.tv_service_time);
    }

    @Override
    public void setData(ExpertFragmentBean.ResultBean data) {

        String head_portrait = data.getHead_portrait();
        String name = data.getName();
        // The view held in serviceTimeView shows the positional title, not a time value.
        String service_time = data.getPositional_titles();
        x.image().bind(iconView, head_portrait, requestOptions);
        nameView.setText(name);
        serviceTimeView.setText(service_time);
    }
}
