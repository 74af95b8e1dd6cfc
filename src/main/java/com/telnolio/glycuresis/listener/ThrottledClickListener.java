package com.telnolio.glycuresis.listener;

import android.view.View;

import java.util.Calendar;

/**
 * 防抖动点击监听器抽象类
 * 
 * 防止按钮被频繁快速点击导致多次事件触发
 * 当用户点击后，一段时间内的第二次点击将被忽略
 * 
 * 默认抖动间隔为1.5秒，超过该间隔后的点击才会被处理
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    /**
     * 抖动间隔时间（毫秒）
     */
    public static final int THROTTLE_INTERVAL = 1500;

    /**
     * 上次点击时间 - 毫秒时间戳
     */
    private long lastClickTime = 0;

    /**
     * 处理点击事件
     * 
     * 检查当前点击时间与上次点击时间的差值
     * 如果超过抖动间隔，则执行节流点击事件，并更新上次点击时间
     * 
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // lastClickTime changes only on accepted clicks. Clicks at 0, 1000 and 1600 ms run the
        // first and third.
        if (currentTimeMillis - lastClickTime > THROTTLE_INTERVAL) {
            lastClickTime = currentTimeMillis;
            onThrottledClick(v);
        }
    }

    /**
     * 节流点击回调方法
     * 
     * 当满足节流条件时调用
     * 子类需要实现此方法以处理点击事件
     * 
     * @param v 被点击的视图
     */
    public abstract void onThrottledClick(View v);
}
