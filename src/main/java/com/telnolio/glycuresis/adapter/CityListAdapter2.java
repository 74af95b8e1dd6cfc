/*
 * Supplies city names to the shared list adapter base, one name per CityEntity.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;

import com.telnolio.glycuresis.bean.AddressDtailsEntity;

import java.util.List;

/**
 * 市的列表
 */
public class CityListAdapter2 extends ListBaseAdapter<AddressDtailsEntity.ProvinceEntity.CityEntity> {


    public CityListAdapter2(Context context, List<AddressDtailsEntity.ProvinceEntity.CityEntity> datas) {
        super(context, datas);
    }

    /**
     * item text
     *
     * @param position item index
     * @return item text
     */
    @Override
    protected CharSequence getItemText(int position) {
        // getItem returns null for a position outside the list, and the text is then null instead
        // of an exception.
        AddressDtailsEntity.ProvinceEntity.CityEntity item = getItem(position);
        return item != null ? item.Name : null;
    }
}
