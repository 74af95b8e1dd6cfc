package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.customview.citypickview.WheelView;
import com.telnolio.glycuresis.customview.citypickview.popup.WheelAdapter;
import com.telnolio.glycuresis.customview.citypickview.popup.WheelChangeListener;
import com.telnolio.glycuresis.listener.WheelChangedListener;
import com.telnolio.glycuresis.listener.WheelViewAdapter;

/**
 * The city picker's wheel, taking the adapters and listeners of the listener package.
 */
public class MyWheelView extends WheelView {

    public MyWheelView(Context context) {
        super(context);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(final WheelViewAdapter viewAdapter) {
        setViewAdapter(viewAdapter == null ? null : new WheelAdapter() {
            @Override
            public View getItemView(int index, View convertView, ViewGroup parent) {
                return viewAdapter.getItemView(index, convertView, parent);
            }

            @Override
            public View getEmptyView(View convertView, ViewGroup parent) {
                return viewAdapter.getEmptyItemView(convertView, parent);
            }

            @Override
            public void registerObserver(DataSetObserver observer) {
                viewAdapter.registerObserver(observer);
            }

            @Override
            public void unregisterObserver(DataSetObserver observer) {
                viewAdapter.unregisterObserver(observer);
            }

            @Override
            public int getItemsCount() {
                return viewAdapter.getItemsCount();
            }
        });
    }

    public void addChangingListener(final WheelChangedListener listener) {
        addChangingListener(new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                listener.onChanged(MyWheelView.this, oldValue, newValue);
            }
        });
    }
}
