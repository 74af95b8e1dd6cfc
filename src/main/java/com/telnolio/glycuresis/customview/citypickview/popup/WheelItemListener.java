/*
 * Receives the WheelView and the index of the item it has selected.
 */
package com.telnolio.glycuresis.customview.citypickview.popup;

import com.telnolio.glycuresis.customview.citypickview.WheelView;

/**
 * 所在控件滚动ID值发生变化时的事件回调接口
 */
public interface WheelItemListener {

	void onItemSelected(WheelView wheel, int selectedIndex);
}
