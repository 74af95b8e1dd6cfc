/*
 * Writes a key and a value into the tv_key and tv_val TextViews of a given row container; getValue
 * reads back whatever text tv_val currently shows.
 */
package com.telnolio.glycuresis.helper;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

public class KeyValueViews {

	/**
	 * 设置健值对
	 * @param ll item容器
	 * @param strKey 定义项
	 * @param strTip 值提示
	 */
	public static void setKeyValue(LinearLayout ll, String strKey, String strTip){
		TextView tvKey = (TextView) ll.findViewById(R.id.tv_key);
		tvKey.setText(strKey);

		TextView tvVal = (TextView) ll.findViewById(R.id.tv_val);
		tvVal.setText(strTip);
	}

	/**
	 * 获取值
     */
	public static String getValue(LinearLayout ll){
		TextView tvVal = (TextView) ll.findViewById(R.id.tv_val);
		return tvVal.getText().toString();
	}
}
