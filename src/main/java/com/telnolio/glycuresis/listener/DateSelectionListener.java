package com.telnolio.glycuresis.listener;

import android.view.View;

import com.telnolio.glycuresis.bean.DateBean;

/**
 * 日期选择监听器
 *
 */

public interface DateSelectionListener {
    /**
     * 选择日期回调
     * @param view
     * @param dateBean
     * @param isCompt
     */
    void onDateSelected(View view, DateBean dateBean, boolean isCompt);
}
