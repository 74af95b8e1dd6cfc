package com.telnolio.glycuresis.customview.citypickview.popup;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter for wheel.
 */
public interface WheelAdapter {

    /*返回数据*/
    View getItemView(int index, View convertView, ViewGroup parent);

    /*无数据处理*/
    View getEmptyView(View convertView, ViewGroup parent);

    /*添加监听器*/
    void registerObserver(DataSetObserver observer);

    /*去除监听器*/
    void unregisterObserver(DataSetObserver observer);

    /*获取item行数*/
    int getItemsCount();
}
