/*
 * Shows a food's nutrient list as rows of name, amount and unit, reusing recycled rows through a
 * holder kept in each row's tag.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FoodNutrientContentBean;
import com.telnolio.glycuresis.bean.SimpleListDataBean;

import java.util.List;

public class NutritionListAdapter extends BaseAdapter{

	private List<FoodNutrientContentBean> foodNutrients;
	
	private Context context;
	
	public NutritionListAdapter(Context context, List<FoodNutrientContentBean> foodNutrients){
		this.context = context;
		this.foodNutrients = foodNutrients;
	}
	
	@Override
	public int getCount() {
		return foodNutrients.size();
	}

	@Override
	public Object getItem(int position) {
		return foodNutrients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NutritionViewHolder viewHolder = null;
		if(convertView == null){
			// Views are looked up once per inflated row and cached in the holder, so recycled rows
			// skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_nutrition_list, null);
			viewHolder = new NutritionViewHolder();
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.valueView = (TextView)convertView.findViewById(R.id.tv_value);
			viewHolder.unitView = (TextView) convertView.findViewById(R.id.tv_unit);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (NutritionViewHolder)convertView.getTag();
		}
		
		// Each FoodNutrientContentBean is read through the SimpleListDataBean type: the first
		// title is the nutrient name, the second title the unit.
		SimpleListDataBean dataBean = foodNutrients.get(position);
		viewHolder.nameView.setText(dataBean.getFirstTitle());
		// A count of 0 shows as --; any other count is turned into text, so 12 shows as 12.
		viewHolder.valueView.setText(dataBean.getCount() == 0 ?"--": "" + dataBean.getCount());
		viewHolder.unitView.setText(dataBean.getSecondTitle());
		return convertView;
	}
	
	/**
	 * Fields are filled by getView right after inflation rather than by a constructor.
	 */
	private class NutritionViewHolder{
		
		public TextView nameView;
		
		public TextView valueView;
		
		public TextView unitView;
	}

}
