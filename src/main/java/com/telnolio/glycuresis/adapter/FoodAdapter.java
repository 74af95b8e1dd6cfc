/*
 * ListView adapter for a food list in which each FoodBean is either a group header or an entry
 * row. Entries show an image, a title, the amount formatted with time_with_unit_ke, and the
 * calories formatted with time_with_unit_qianka. SpanUtil then applies a text style to the calorie
 * digits.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.holder.GroupHolder;
import com.telnolio.glycuresis.utils.SpanUtil;

import java.util.List;
import org.xutils.x;


public class FoodAdapter extends BaseAdapter {

	private Context context;
	private List<FoodBean> foods;

	public FoodAdapter(Context context, List<FoodBean> foods) {
		super();
		this.context = context;
		this.foods = foods;
	}

	@Override
	public int getCount() {
		return foods.size();
	}

	@Override
	public Object getItem(int position) {
		return foods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so header and entry
		// visibility is always reset.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_eatting_record_list, null);
		GroupHolder groupHolder = new GroupHolder(convertView);
		// The arrow icon is looked up here and hidden on every row, headers included.
		groupHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_image);
		groupHolder.arrowIcon.setVisibility(View.INVISIBLE);
		convertView.setTag(groupHolder);
		FoodBean itemBean = foods.get(position);
		if (itemBean.isGroupName()) {
			groupHolder.groupLayout.setVisibility(View.VISIBLE);
			groupHolder.contentLayout.setVisibility(View.GONE);
			groupHolder.titleView.setText(itemBean.getFirstTitle());
		} else {
			groupHolder.groupLayout.setVisibility(View.GONE);
			groupHolder.contentLayout.setVisibility(View.VISIBLE);
			x.image().bind(groupHolder.icon, itemBean.getUrlImg());
			groupHolder.titleText.setText(itemBean.getFirstTitle());
			groupHolder.subtitleText.setText(context.getString(R.string.time_with_unit_ke, itemBean.getCount() + ""));
			groupHolder.valueText.setText(context.getString(R.string.time_with_unit_qianka, itemBean.getCalorise()+ ""));
			// Passes the absolute calorie value as the text to style, e.g. -120 passes 120, with
			// TextAppearanceStep as the style.
			SpanUtil.setTextAppearance(groupHolder.valueText,
					Math.abs(itemBean.getCalorise()) + "", R.style.TextAppearanceStep);
		}

		return convertView;
	}

}
