/*
 * Lists foods, showing each item's first title and second title in a two-line row. Each call to
 * getView inflates a fresh row and wraps it in a CommonItemHolder, then fills the title and
 * subtitle.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.holder.CommonItemHolder;

import java.util.List;

/**
 * 食物列表适配器
 */
public class FoodAdapter3 extends BaseAdapter {
	private Context context;
	/**
	 * FoodBean must extend SimpleListDataBean, since getView assigns an element to that type.
	 */
	private List<FoodBean> foods;

	public FoodAdapter3(Context context, List<FoodBean> foods) {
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
		// The position is used as the id.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no row state
        // carries over between positions.
        View view=LayoutInflater.from(context).inflate(R.layout.item_compose_food_list, null);
        CommonItemHolder holder=new CommonItemHolder(view);
        view.setTag(holder);
        // The title getters come from SimpleListDataBean.
        SimpleListDataBean food = foods.get(position);
        holder.titleText.setText(food.getFirstTitle());
        holder.subtitleText.setText(food.getSecondTitle());
        return view;
    }
}
