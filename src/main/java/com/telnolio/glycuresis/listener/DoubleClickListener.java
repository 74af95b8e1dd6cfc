/*
 * Click listener that calls onDoubleClick when two clicks come at most 1000 ms apart; a lone click
 * does nothing.
 */
package com.telnolio.glycuresis.listener;

import android.view.View;

import java.util.Calendar;

/**
 * 定义回调函数。
 */
public abstract class DoubleClickListener implements View.OnClickListener  {
   public static final int DOUBLE_CLICK_INTERVAL = 1000; // 双击时间间隔
   private long  lastClickTime  = 0 ;

   @Override
   public void onClick(View v) {
      long currentTimeMillis  = Calendar.getInstance().getTimeInMillis();
      if(currentTimeMillis - lastClickTime <= DOUBLE_CLICK_INTERVAL){
         onDoubleClick(v);
      }
      // Stored on every click, so three clicks 500 ms apart fire onDoubleClick twice, at the
      // second and at the third.
      lastClickTime = currentTimeMillis;
   }

   public abstract void onDoubleClick(View v);
}
