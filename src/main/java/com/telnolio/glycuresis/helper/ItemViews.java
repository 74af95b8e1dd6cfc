/*
 * Fills reusable row views with caller text, state and click listeners. Each method looks up
 * children by fixed ids (title, value, right text, arrow, switch, rating bar) inside the given
 * row. Some methods return a child view so the caller can update it later without another lookup.
 * The row layout must contain every id a method reads, or findViewById returns null and the call
 * fails.
 */
package com.telnolio.glycuresis.helper;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.RatingBar;

public class ItemViews {

	/**
	 * 绑定item
	 * @param key 定义项
	 * @param val 值提示
	 */
	public static TextView bindItem(View itemView, String key, String val, View.OnClickListener listerner){
		//*: 初始化控件
		TextView tvItemTitle = (TextView) itemView
				.findViewById(R.id.tv_item_title);
		TextView tvItemValue = (TextView) itemView
				.findViewById(R.id.tv_item_value);

		// 浏览数据
		tvItemTitle.setText(key);
		tvItemValue.setText(val);

		// A null listener skips the call, so any click listener set earlier on the row stays in
		// place.
		if (listerner != null) itemView.setOnClickListener(listerner);

		// The value view is returned so the caller can change the value later, for example after
		// an edit.
		return tvItemValue;
	}


	/**
	 * 绑定item
	 *
	 */
	public static TextView bindRatingItem(View itemView, String key, int val, View.OnClickListener listerner){
		//*: 初始化控件
		RatingBar ratingBar = (RatingBar) itemView
				.findViewById(R.id.room_ratingbar);
		TextView tvItemTitle = (TextView) itemView
				.findViewById(R.id.tv_type);

		// 浏览数据
		ratingBar.setStar(val);
		tvItemTitle.setText(key);

		if (listerner != null) itemView.setOnClickListener(listerner);

		// Returns the title view, not the rating bar.
		return tvItemTitle;
	}

	/**
	 * 绑定item
	 * @param key 定义项
	 * @param val 值提示
	 */
	public static void bindItemWithRight(View itemView, String key, String val, View.OnClickListener listerner, String right){
		//*: 初始化控件
		TextView tvItemTitle = (TextView) itemView
				.findViewById(R.id.tv_item_title);
		TextView tvItemValue = (TextView) itemView
				.findViewById(R.id.tv_item_value);
		TextView tvItemRight = (TextView) itemView.findViewById(R.id.tv_item_right);

		// 浏览数据
		tvItemTitle.setText(key);
		tvItemValue.setText(val);
		tvItemRight.setText(right);
		// Shows the right-hand text and hides the arrow, swapping the row's trailing element.
		tvItemRight.setVisibility(View.VISIBLE);
		itemView.findViewById(R.id.iv_item_right_arror).setVisibility(View.GONE);
		// The listener is applied unconditionally, so passing null replaces any earlier listener.
		itemView.setOnClickListener(listerner);

	}

	/**
	 * 绑定item
	 * @param key 定义项
	 * @param val 值提示
	 */
	public static TextView bindItemHideArrow(View itemView, String key, String val, View.OnClickListener listerner,boolean flag){
		//*: 初始化控件
		TextView tvItemTitle = (TextView) itemView
				.findViewById(R.id.tv_item_title);
		TextView tvItemValue = (TextView) itemView
				.findViewById(R.id.tv_item_value);

		// 浏览数据
		tvItemTitle.setText(key);
		tvItemValue.setText(val);

		// true hides the arrow; false leaves its current visibility untouched, so a reused row
		// whose arrow was hidden stays hidden.
		if(flag)itemView.findViewById(R.id.iv_item_right_arror).setVisibility(View.GONE);
		itemView.setOnClickListener(listerner);
		return tvItemValue;
	}

	public static Switch bindSwitchItem(View itemView,String Title,boolean isOn){
		TextView tvItemTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
		Switch sh = (Switch) itemView.findViewById(R.id.swh_button);

		tvItemTitle.setText(Title);
		// Only ever turns the switch on; false does not uncheck it, so an already checked switch
		// keeps its state.
		if (isOn) sh.setChecked(true);

		return sh;
	}
}
