/*
 * Feeds a sticky-header list of CityBean rows. Each row shows a name, an optional label badge and
 * an avatar passed through HeadImageTransform, and rows sit under headers showing the entry's
 * first letter. The list given to the constructor is kept by reference in cities and backs every
 * count, item, header and row lookup, so the caller's order decides the grouping. A copy of its
 * contents also goes into allCities, which updateCities refills. Rows and headers both reuse
 * recycled views through a holder stored as the view's tag.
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

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.CityBean;
import com.telnolio.glycuresis.utils.HeadImageTransform;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CityListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    Context context;
    LayoutInflater inflater;

    /**
     * Held by reference, not copied; every position argument indexes into it.
     */
    List<CityBean> cities;
    /**
     * Own list, separate from cities; the constructor copies the given entries into it.
     */
    List<CityBean> allCities = new ArrayList<>();

    public CityListAdapter(List<CityBean> cities, Context context) {
        this.cities = cities;
        this.context = context;
        inflater = LayoutInflater.from(context);
        allCities.addAll(cities);
    }

    /**
     * Replaces the contents of allCities with those of data and leaves the cities list as it was.
     */
    public void updateCities(List<CityBean> data) {
        allCities.clear();
        allCities.addAll(data);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        // A recycled header already carries its holder in the tag, so findViewById runs only once
        // per inflated header view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.reminder_item_head_layout, parent, false);
            headerViewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        headerViewHolder.titleView.setText(cities.get(position).getFirstLetter());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return cities.get(position).getLetterId();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder cityViewHolder;
        // Same holder pattern as the header: inflate and tag once, then read the tag back on
        // reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.reminder_item_name_layout, parent, false);
            cityViewHolder = new CityViewHolder(convertView);
            convertView.setTag(cityViewHolder);
        } else {
            cityViewHolder = (CityViewHolder) convertView.getTag();
        }
        CityBean cityBean = cities.get(position);

        // Both branches set visibility because a recycled row may still show the badge of an
        // earlier entry.
        if(TextUtils.isEmpty(cityBean.getLabel())){
            cityViewHolder.jobView.setVisibility(View.GONE);
        }else{
            cityViewHolder.jobView.setVisibility(View.VISIBLE);
            cityViewHolder.jobView.setText(cityBean.getLabel());
            // Only the exact label "官方" gets the bg_job_text_office background; any other
            // non-empty label uses bg_job_text.
            if("官方".equals(cityBean.getLabel())){
                cityViewHolder.jobView.setBackgroundResource(R.drawable.bg_job_text_office);
            }else{
                cityViewHolder.jobView.setBackgroundResource(R.drawable.bg_job_text);
            }
        }
        cityViewHolder.nameView.setText(cityBean.getCityname());
        // Glide loads the image URL through HeadImageTransform and shows ic_m_head2x if loading
        // fails; with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(cityBean.getImgUrl()).bitmapTransform(new HeadImageTransform(context)).error(R.mipmap.ic_m_head2x).into(cityViewHolder.headView);
        return convertView;
    }

    /**
     * Caches the three child views of a city row so a reused view skips the hierarchy search.
     */
    class CityViewHolder {
        private TextView nameView;
        private ImageView headView;
        private TextView jobView;

        public CityViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tv_reminder_name);
            headView = (ImageView) itemView.findViewById(R.id.iv_head);
            jobView = (TextView) itemView.findViewById(R.id.item_tv_job);
        }

    }

    class HeaderViewHolder {
        private TextView titleView;

        public HeaderViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_reminder_head);
        }

    }

}
