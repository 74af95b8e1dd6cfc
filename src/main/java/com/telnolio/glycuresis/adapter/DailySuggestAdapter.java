/*
 * ListView adapter for daily suggestions in which each SimpleListDataBean becomes either a group
 * header or a content row. A non-null third title marks a header that shows only that title;
 * otherwise the row shows an image, the first title and the second title.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.holder.GroupHolder;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;
import org.xutils.image.ImageOptions;

public class DailySuggestAdapter extends BaseAdapter {

	private Context context;
	private List<SimpleListDataBean> items;
	private ImageOptions imageOptions = ImageUtils.createOptions(R.mipmap.ic_img_loading_80);

	public DailySuggestAdapter(Context context, List<SimpleListDataBean> items) {
		this.context = context;
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Out-of-range positions return the incoming view unchanged instead of indexing the list.
		if (position >= items.size()) return contentView;

		// A new view and GroupHolder are inflated on every call and contentView is not reused, so
		// both layouts' visibility is set explicitly each time.
		contentView = LayoutInflater.from(context).inflate(R.layout.item_group_daily_suggest_list, null);
		GroupHolder holder = new GroupHolder(contentView);
		contentView.setTag(holder);

		SimpleListDataBean item = items.get(position);
		if (item.getThridTitle() != null) {
			holder.groupLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.titleView.setText(item.getThridTitle());
		} else {
			holder.groupLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);

			ImageUtils.displayImage(holder.icon, item.getUrlImg(), imageOptions);

			holder.titleText.setText(item.getFirstTitle());
			holder.subtitleText.setText(item.getSecondTitle());
		}
		return contentView;
	}



	/**
	 * Replaces the list reference and calls notifyDataSetInvalidated rather than
	 * notifyDataSetChanged.
	 */
	public void setItems(List<SimpleListDataBean> items) {
		this.items = items;
		notifyDataSetInvalidated();
	}
}
