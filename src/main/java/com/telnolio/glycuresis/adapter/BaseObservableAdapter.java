/*
 * Base for wheel-view adapters. Subclasses supply a count and the text for each row, and this
 * class renders each row as an item_city layout and keeps the DataSetObserver list. Observers
 * registered through the WheelViewAdapter interface hear about changes only when a subclass calls
 * notifyDataSetChanged or notifyDataSetInvalidated.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.listener.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseObservableAdapter implements WheelViewAdapter {

    protected Context context;

    protected BaseObservableAdapter(Context context) {
        this.context = context;
    }

    public abstract int getCount();

    /** The text of the row at index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public int getItemsCount() {
        return getCount();
    }

    /** A row of item_city showing getItemText(index). */
    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given and only sets its text, so recycled rows must
        // already be item_city layouts.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_city, parent, false);
        ((TextView) view.findViewById(R.id.item_city_name_tv)).setText(getItemText(index));
        return view;
    }

    /**
     * Created on the first registration. While it is null there are no observers, and both notify
     * methods do nothing.
     */
    private List<DataSetObserver> observers;

    @Override
    public void registerObserver(DataSetObserver observer) {
        if( observers == null )
            observers = new LinkedList<DataSetObserver>();

        observers.add(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        if( observers != null )
            observers.remove(observer);
    }

    protected void notifyDataSetChanged() {
        if( observers != null ) {
            for( DataSetObserver observer : observers ) {
                observer.onChanged();
            }
        }
    }

    protected void notifyDataSetInvalidated() {
        if( observers != null ) {
            for( DataSetObserver observer : observers ) {
                observer.onInvalidated();
            }
        }
    }

    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        // Returns null, so no separate empty view is supplied.
        return null;
    }
}
