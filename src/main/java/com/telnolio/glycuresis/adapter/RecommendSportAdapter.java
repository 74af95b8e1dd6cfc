/*
 * Shows SimpleListDataBean entries as rows, each with an icon taken from a resource id, a title
 * and a duration line made from the count plus the minute string.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.holder.CommonItemHolder;

import java.util.List;

public class RecommendSportAdapter extends BaseAdapter {

    private Context context;
    private List<SimpleListDataBean> sports;

    public RecommendSportAdapter(Context context, List<SimpleListDataBean> sports) {
        this.context = context;
        this.sports = sports;
    }

    @Override
    public int getCount() {
        return sports.size();
    }

    @Override
    public Object getItem(int i) {
        return sports.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_recommend_sport_list, null);
        CommonItemHolder holder = new CommonItemHolder(mView);
        mView.setTag(holder);
        // getUrlImg must hold a decimal integer; any other text makes Integer.parseInt throw
        // NumberFormatException while the row is being built.
        SimpleListDataBean bean = sports.get(i);
        // the image "url" holds a drawable resource id
        holder.icon.setImageResource(Integer.parseInt(bean.getUrlImg()));
        holder.titleText.setText(bean.getFirstTitle());
        // A count of 30 gives "30" followed by the minute text.
        holder.subtitleText.setText(bean.getCount() + context.getString(R.string.minute));
        return mView;
    }
}
