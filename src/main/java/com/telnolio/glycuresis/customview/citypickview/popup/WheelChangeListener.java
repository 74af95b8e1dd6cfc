/*
 * Receives a WheelView together with its old and new item values.
 */
package com.telnolio.glycuresis.customview.citypickview.popup;

import com.telnolio.glycuresis.customview.citypickview.WheelView;

/**
 * 所在控件发生变化时的事件回调接口
 */
public interface WheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
