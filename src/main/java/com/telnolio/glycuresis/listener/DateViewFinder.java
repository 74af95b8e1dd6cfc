/*
 * Maps a view and its DateBean to the TextViews that show that date, returned as an array.
 */
package com.telnolio.glycuresis.listener;

import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.bean.DateBean;

/**
 * 日期视图查找器
 */

public interface  DateViewFinder {
     TextView[] findDateViews(View v, DateBean dateBean);
}
