package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.MyExpertBean;

import java.util.ArrayList;
import org.xutils.image.ImageOptions;
import org.xutils.x;


/**
 * 我的专家列表adapter: each row shows the expert's avatar, name and positional title, and a
 * consult entry handed to the callback.
 */
public class MyExpertAdapter extends BaseAdapter {
    /**
     * The list is held, not copied.
     */
    private ArrayList<MyExpertBean.ResultBean> experts;
    private Context context;
    private ExpertCallback expertCallback;
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_ts)
            .setFailureDrawableId(R.mipmap.ic_m_head_ts).setFadeIn(true).setUseMemCache(true).setCircular(false)
            .build();

    public MyExpertAdapter(Context context, ArrayList<MyExpertBean.ResultBean> experts) {
        this.context = context;
        this.experts = experts;
    }

    public void setExpertCallback(ExpertCallback expertCallback) {
        this.expertCallback = expertCallback;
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
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_expert, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyExpertBean.ResultBean bean = experts.get(i);
        x.image().bind(holder.iconView, bean.head_portrait, imageOptions);
        holder.nameView.setText(bean.name);
        holder.titleView.setText(bean.positional_titles);
        holder.consultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expertCallback != null) {
                    expertCallback.onConsult(i);
                }
            }
        });
        return convertView;
    }

    /**
     * 咨询: the row's consult entry was tapped.
     */
    public interface ExpertCallback {
        void onConsult(int position);
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView titleView;
        TextView consultView;

        ViewHolder(View itemView) {
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            consultView = (TextView) itemView.findViewById(R.id.tv_consult);
        }
    }
}
