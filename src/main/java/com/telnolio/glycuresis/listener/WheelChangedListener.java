package com.telnolio.glycuresis.listener;

import com.telnolio.glycuresis.customview.MyWheelView;

/**
 * 滚轮值变化监听器接口
 */
public interface WheelChangedListener {
    /**
     * 滚轮值变化回调
     * 
     * @param view 变化的滚轮视图组件
     * @param oldValue 原先选中的值索引
     * @param newValue 新选中的值索引
     */
    void onChanged(MyWheelView view, int oldValue, int newValue);
}
