package com.telnolio.glycuresis.listener;

import com.telnolio.glycuresis.customview.MyWheelView;

/**
 * 滚轮滚动监听器接口
 * 
 * 监听滚轮组件的滚动状态
 */
public interface WheelScrollListener {
    /**
     * 滚动开始回调
     * 
     * @param view 正在滚动的滚轮视图组件
     */
    void onScrollingStarted(MyWheelView view);
    
    /**
     * 滚动结束回调
     * 
     * @param view 停止滚动的滚轮视图组件
     */
    void onScrollingFinished(MyWheelView view);
}
