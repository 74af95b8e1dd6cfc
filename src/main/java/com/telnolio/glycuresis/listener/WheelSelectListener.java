package com.telnolio.glycuresis.listener;

import com.telnolio.glycuresis.customview.MyWheelView;

/**
 * 滚轮选择监听器接口
 */
public interface WheelSelectListener {
    /**
     * 选中项变更回调
     * 
     * @param wheelView 触发事件的滚轮视图组件
     * @param selectedIndex 新选中项的索引位置
     */
    void onSelected(MyWheelView wheelView, int selectedIndex);
}
