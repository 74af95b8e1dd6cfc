/*
 * Supplies province names as row text to ListBaseAdapter, which holds the list. getItemText
 * returns the entity's Name, or null when getItem gives no entity at that position.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;

import com.telnolio.glycuresis.bean.AddressDtailsEntity;

import java.util.List;

public class ProvinceAdapter extends ListBaseAdapter<AddressDtailsEntity.ProvinceEntity> {

    public ProvinceAdapter(Context context, List<AddressDtailsEntity.ProvinceEntity> dataList) {
        super(context, dataList);
    }

    @Override
    protected CharSequence getItemText(int position) {
        AddressDtailsEntity.ProvinceEntity entity = getItem(position);
        if (entity != null) {
            return entity.Name;
        }
        return null;
    }
}
