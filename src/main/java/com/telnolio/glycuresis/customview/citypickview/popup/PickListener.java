package com.telnolio.glycuresis.customview.citypickview.popup;

/**
 * 选择器监听器，在确定或取消时触发
 */
public interface PickListener {

    //选择触发
    void onPicked(String areaData, String timeData);
    //非选择触发
    void onCancel();
}
