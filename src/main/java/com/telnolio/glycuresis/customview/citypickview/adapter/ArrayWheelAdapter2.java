package com.telnolio.glycuresis.customview.citypickview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.citypickview.popup.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel rows from a list: each row is the item layout (item_city unless set) with the item's text
 * in its text view.
 */
public class ArrayWheelAdapter2<T> implements WheelAdapter {
    private final Context context;
    private final List<T> items;
    private int itemResource = R.layout.item_city;
    private int itemTextResource = R.id.item_city_name_tv;
    private final List<DataSetObserver> observers = new ArrayList<>();

    public ArrayWheelAdapter2(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        ((TextView) view.findViewById(itemTextResource)).setText(String.valueOf(items.get(index)));
        return view;
    }

    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }
}
