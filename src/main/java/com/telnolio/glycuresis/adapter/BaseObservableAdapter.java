package com.telnolio.glycuresis.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.listener.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseObservableAdapter implements WheelViewAdapter {

    /**
     * Created on first registration, so it stays null until then; every method checks for null,
     * and notifying with no observers does nothing.
     */
    private List<DataSetObserver> observers;

    @Override
    public void registerObserver(DataSetObserver observer) {
        if( observers == null )
            observers = new LinkedList<DataSetObserver>();

        // Duplicates are kept, so an observer registered twice is notified twice.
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

    /**
     * Returns null unless a subclass overrides it.
     */
    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        return null;
    }
}
