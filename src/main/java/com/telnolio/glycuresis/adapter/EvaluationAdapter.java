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

import org.b.g_2;

/**
 * 评价查看adapter
 */

public class EvaluationAdapter extends BaseAdapter {
	/**
	 * Rows of submitted evaluations: avatar, nick name, message and score.
	 */
	private Context context;
	List<EvaluationBean.ResultBean> items;
	private org.b.g.g imageOptions = new org.b.g.g.a_2()
			.b(R.mipmap.ic_m_head_156)
			.c(R.mipmap.ic_m_head_156)
			.h(true)
			.c(true)
			.a(Bitmap.Config.ARGB_8888)
			.b(ImageView.ScaleType.CENTER_CROP)
			.b();

	public EvaluationAdapter(Context context, List<EvaluationBean.ResultBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// items must not be null. There is no null guard here.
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
		// A new row is inflated on every call and convertView is ignored, so the stored tag is
		// never read back in this adapter.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluation, null);
		CommonItemHolder holder=new CommonItemHolder(convertView);
		convertView.setTag(holder);
		EvaluationBean.ResultBean bean = items.get(position);
		g_2.e().a(holder.icon,bean.getPhoto(),imageOptions);
		holder.titleText.setText(bean.getNick_name());
		holder.subtitleText.setText(bean.getMsg());
		// The score is passed straight to the rating bar without clamping.
		holder.ratingBar.setStar(bean.getComment_score());
		return convertView;
	}
}
