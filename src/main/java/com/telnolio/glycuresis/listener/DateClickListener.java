/*
 * Callback for a click on a date, passing the clicked view and its DateBean.
 */
package com.telnolio.glycuresis.listener;

import android.view.View;

import com.telnolio.glycuresis.bean.DateBean;

public interface DateClickListener {
    void onDateClick(View view, DateBean dateBean);
}
