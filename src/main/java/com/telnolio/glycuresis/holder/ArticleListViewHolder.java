/*
 * Binds one article list entry to a row of the article list layout, showing the title, the add
 * date as year-month-day, a reading count in a string resource and a thumbnail. The view fields
 * are initialized after the super constructor inflates the layout, so the lookups find the row's
 * views. setData runs for each item bound.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ArticleListBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ArticleListViewHolder extends BaseViewHolder<ArticleListBean.ResultBean> {
	ImageView imageView = (ImageView) $(R.id.iv_icon);  //icon
	TextView titleView = (TextView) $(R.id.tv_title); // 标题
	TextView subtitleView = (TextView) $(R.id.tv_title2); //副标题
	TextView thirdTitleView = (TextView) $(R.id.tv_title3); //第三标题
	/**
	 * Formats in the device's default time zone, so the shown date can differ by region for the
	 * same timestamp.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;
	private RecyclerArrayAdapter<ArticleListBean.ResultBean> itemListener;

    public ArticleListViewHolder(ViewGroup parent, Context context, RecyclerArrayAdapter<ArticleListBean.ResultBean> listener) {
        super(parent, R.layout.item_article_list);
        this.context = context;
        itemListener = listener;
    }
	
	
	@Override
	public void setData(final ArticleListBean.ResultBean object) {
		String iconUrl = object.getImage_url();
		String titleStr = object.getTitle();
		int times = object.getReading_number();

		titleView.setText(titleStr);
		// add_time is in seconds. Multiplying by 1000L gives milliseconds as a long before any
		// overflow, so 1500000000 becomes 1500000000000.
		subtitleView.setText(dateFormat.format(object.getAdd_time()*1000L));
		thirdTitleView.setText(context.getString(R.string.time_with_unit_renyuedu,""+times));

		// One default image covers both loading and failure, so the row never shows a recycled
		// item's stale thumbnail.
		Glide.with(context).load(iconUrl)
				.placeholder(R.mipmap.topic_banner_default)
				.error(R.mipmap.topic_banner_default)
				.into(imageView);
	}

        
}
