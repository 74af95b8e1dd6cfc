package com.bigkoo.pickerview.listener;

/** Stand-in for Android-PickerView's OnItemSelectedListener: a wheel came to rest on an item. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
