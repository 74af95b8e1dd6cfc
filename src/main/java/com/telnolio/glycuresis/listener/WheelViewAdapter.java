package com.telnolio.glycuresis.listener;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口
 * 
 * 为滚轮组件提供数据源和视图创建
 */
public interface WheelViewAdapter {
    /**
     * 获取指定位置项的视图
     * 
     * @param index 需要获取视图的数据项索引位置
     * @param convertView 可复用的旧视图，如果不为null则可以尝试重用
     * @param parent 该视图将被放置的父视图
     * @return 指定位置项的视图组件
     */
    View getItemView(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取空项目的视图表示
     * 
     * @param convertView 可复用的旧视图，如果不为null则可以尝试重用
     * @param parent 该视图将被放置的父视图
     * @return 空项目的视图组件
     */
     View getEmptyItemView(View convertView, ViewGroup parent);
    
    /**
     * 注册数据更新观察者
     * 
     * @param observer 要注册的数据集观察者
     */
     void registerObserver(DataSetObserver observer);
    
    /**
     * 取消注册数据更新观察者
     * 
     * @param observer 要取消注册的数据集观察者
     */
     void unregisterObserver(DataSetObserver observer);
    
    /**
     * 获取数据项总数
     * 
     * @return 适配器中数据项的总数量
     */
     int getItemsCount();
}
