/*
 * Shows a list of selectable features as checkboxes, one row per SimpleListDataBean, and records
 * each row's checked state by position in checkedStates. The constructor sets every position that
 * exists at that moment to false. getView then checks any row whose count is non-zero. Each
 * change, including that first one, updates checkedStates and is passed to the listener given
 * through setOnItemClickListener, so that listener must be set before the list first draws.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SimpleListDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureSelectAdapter extends BaseAdapter {
    private Context context;
    private List<SimpleListDataBean> dataList;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Every getView call appends the checkbox it just inflated, so this list grows with each bind
     * and can hold several boxes for the same position.
     */
    public ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Keyed by row position; only the positions that exist when the constructor runs get a
     * starting value.
     */
    public Map<Integer, Boolean> checkedStates;

    public FeatureSelectAdapter(Context context, List<SimpleListDataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        checkedStates = new HashMap<>();
        initCheckedStates();
    }

    private void initCheckedStates() {
        for (int i = 0; i < dataList.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so each checkbox
        // starts unchecked.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_select_feature, null);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_feature);
        final SimpleListDataBean dataBean = dataList.get(position);
        checkBoxes.add(checkBox);
        // The listener is attached before the setChecked call below, so when a non-zero count
        // checks the new box, this callback fires at once.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedStates.put(position, true);
                } else {
                    checkedStates.put(position, false);
                }

                // Passes no parent, the checkbox as the view, and the checkbox's view id instead
                // of getItemId. The listener is called without a null check.
                itemClickListener.onItemClick(null, buttonView, position, buttonView.getId());
            }
        });
        // Example: a count of 3 checks the box, which stores true for this position and notifies
        // the listener. A count of 0 leaves the fresh box unchecked, so no change event fires.
        checkBox.setChecked(dataBean.getCount() == 0 ? false : true);
        checkBox.setText(dataBean.getFirstTitle());
        return convertView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
