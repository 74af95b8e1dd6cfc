/*
 * Pair of callbacks marking the start and the end of a WheelView's scrolling.
 */
package com.telnolio.glycuresis.customview.citypickview.popup;

import com.telnolio.glycuresis.customview.citypickview.WheelView;

//滚轮滚动监听事件接口
public interface WheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
