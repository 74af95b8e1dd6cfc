/*
 * Shows evaluation results in a ListView. Each row takes one EvaluationBean.ResultBean and shows
 * its photo, nickname, message and star score. The caller's list is kept by reference, so edits to
 * it show once the list view is told to refresh.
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
import com.telnolio.glycuresis.bean.EvaluationBean;
import com.telnolio.glycuresis.holder.CommonItemHolder;

import java.util.List;
import org.xutils.image.ImageOptions;
import org.xutils.x;


/**
 * 评价查看adapter
 */

public class EvaluationAdapter extends BaseAdapter {
	private Context context;
	List<EvaluationBean.ResultBean> items;
	/**
	 * All rows share these options: the default head image covers loading and failure, and loaded
	 * photos fade in, use the memory cache and are center-cropped.
	 */
	private ImageOptions imageOptions = new ImageOptions.Builder()
			.setLoadingDrawableId(R.mipmap.ic_m_head_156)
			.setFailureDrawableId(R.mipmap.ic_m_head_156)
			.setFadeIn(true)
			.setUseMemCache(true)
			.setConfig(Bitmap.Config.ARGB_8888)
			.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			.build();

	public EvaluationAdapter(Context context, List<EvaluationBean.ResultBean> items) {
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		// A new row and holder are inflated on each call, and the convertView passed in is not
		// used.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluation, null);
		CommonItemHolder holder=new CommonItemHolder(convertView);
		convertView.setTag(holder);
		EvaluationBean.ResultBean bean = items.get(position);
		// xUtils loads the photo URL into the icon with the shared options above.
		x.image().bind(holder.icon,bean.getPhoto(),imageOptions);
		holder.titleText.setText(bean.getNick_name());
		holder.subtitleText.setText(bean.getMsg());
		holder.ratingBar.setStar(bean.getComment_score());
		return convertView;
	}
}
