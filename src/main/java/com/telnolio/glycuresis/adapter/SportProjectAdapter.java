/*
 * Lists SportProjectBean records, each shown either as a section title or as a sport row depending
 * on flag_short_1, by inflating item_sport_project_list into a GroupHolder on every call.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SportProjectBean;
import com.telnolio.glycuresis.holder.GroupHolder;

import java.util.List;

public class SportProjectAdapter extends BaseAdapter{
	private Context context;
	private List<SportProjectBean> projects;
	
	public SportProjectAdapter(Context context,List<SportProjectBean> projects){
		this.context = context;
		this.projects = projects;
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is not read, so the tag set below
		// is only written.
		convertView = LayoutInflater.from(context)
				.inflate(R.layout.item_sport_project_list, null);
		GroupHolder holder = new GroupHolder(convertView);
		convertView.setTag(holder);
		SportProjectBean record = projects.get(position);
		// 0 shows the sport row with icon, name and subtitle; any other value shows only the title
		// text.
		if (record.flag_short_1 == 0) {
			holder.titleView.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(record.imgId);
			holder.titleText.setText(record.sportName);
			// The string resource takes calorise and minute as its format arguments, in that
			// order.
			holder.subtitleText
					.setText(context.getString(R.string.time_with_unit_qianka_per_minute, record.calorise, record.minute));
		} else {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.titleView.setText(record.sportName);
		}
		
		return convertView;
	}

}
