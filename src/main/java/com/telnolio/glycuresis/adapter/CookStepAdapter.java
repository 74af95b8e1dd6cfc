/*
 * Feeds a ListView-style widget with cooking steps. Each row shows a one-based step number and the
 * step text, plus an image only when the step has an image URL. getView inflates every row fresh
 * from item_cook_step, and images load through ImageUtils with a single default placeholder.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;
import org.xutils.image.ImageOptions;

public class CookStepAdapter extends BaseAdapter {

    private Context context;

    private List<SimpleListDataBean> items;

    private ImageOptions imageOptions;

    public CookStepAdapter(Context context, List<SimpleListDataBean> items) {
        this.context = context;
        this.items = items;
        this.imageOptions = ImageUtils.createOptions(
                R.mipmap.ic_load_img_default);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_cook_step, null);
        TextView serialNum = (TextView) rootView.findViewById(R.id.tv_step);
        TextView stepView = (TextView) rootView.findViewById(R.id.tv_title);
        ImageView imgView = (ImageView) rootView.findViewById(R.id.iv_icon);

        SimpleListDataBean data = items.get(position);

        // Numbers start at one: position 0 shows "1" and position 4 shows "5".
        serialNum.setText((position + 1) + "");

        // TextUtils.isEmpty treats null and empty alike, so a step without an image collapses its
        // view with GONE instead of leaving blank space.
        if (!TextUtils.isEmpty(data.getUrlImg())) {
            imgView.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(imgView, data.getUrlImg(), imageOptions);
        } else {
            imgView.setVisibility(View.GONE);
        }

        stepView.setText(data.getFirstTitle());
        return rootView;
    }

}
