/*
 * Presents SimpleListDataBean entries as multiple-choice checkbox rows, with the bean's count
 * field storing the state: any non-zero count shows as checked, and toggling sets it to 1 or 0.
 * Because the constructor keeps the caller's list by reference, each toggle edits the caller's own
 * beans. An optional listener is told of every toggle, and getCheckedItems gathers the beans whose
 * count is non-zero.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.holder.FeatureHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选Adapter
 *
 */
public class FeatureSelectAdapter2 extends BaseAdapter {
	private Context context;
	private List<SimpleListDataBean> items;
	private AdapterView.OnItemClickListener itemClickListener;
	
	public FeatureSelectAdapter2(Context context, List<SimpleListDataBean> items) {
		super();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so no view carries a listener left over from another
		// position.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_select_feature, null);
		FeatureHolder holder = new FeatureHolder(convertView);
		convertView.setTag(holder);
		
		final SimpleListDataBean bean = items.get(position);
        // Checked state is applied before the listener exists, so rendering does not count as a
        // toggle or reach itemClickListener.
        holder.featureCheckBox.setChecked(bean.getCount() != 0);
        holder.featureText.setText(bean.getFirstTitle());
        holder.featureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// 勾选或取消勾选时，修改数据源
				items.get(position).setCount(isChecked ? 1 : 0);
				// Reports the toggle with a null parent, the checkbox, the position, and the new
				// count (1 or 0) in the id slot.
				if (itemClickListener != null) itemClickListener.onItemClick(
						null, buttonView, position, items.get(position).getCount());
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Returns a new list on each call with the same bean objects in their list order; it is empty
	 * when no count is non-zero.
	 */
	public ArrayList<SimpleListDataBean> getCheckedItems() {
		ArrayList<SimpleListDataBean> datas = new ArrayList<>();
		for (SimpleListDataBean bean : items) {
			if (bean.getCount() != 0) {
				datas.add(bean);
			}
		}
		return datas;
	}
}
