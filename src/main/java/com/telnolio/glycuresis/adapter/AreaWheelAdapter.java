/*
 * Supplies each AreaEntity's Name as the display text for a wheel adapter built on
 * ListBaseAdapter. It returns null text when there is no item at that index.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;

import com.telnolio.glycuresis.bean.AddressDtailsEntity;

import java.util.List;

public class AreaWheelAdapter extends ListBaseAdapter<AddressDtailsEntity.ProvinceEntity.AreaEntity> {

    public AreaWheelAdapter(Context context, List<AddressDtailsEntity.ProvinceEntity.AreaEntity> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(int index) {
        AddressDtailsEntity.ProvinceEntity.AreaEntity item = getItem(index);
        if (item != null) {
            return item.Name;
        }
        return null;
    }
}
