/*
 * Receives the start and end of a touch; each method returns a boolean for the event.
 */
package com.telnolio.glycuresis.listener;

import android.view.MotionEvent;

/**
 * 触摸事件监听器
 */

public interface TouchListener {
     boolean onTouchStart(MotionEvent event);
     boolean onTouchEnd(MotionEvent event);
}
