/*
 * Flattens product parameter groups into one list of key/value rows and shows each row as a
 * two-column item. All flattening happens once in the constructor, so later changes to the passed
 * list do not change the row count. getView only reads the flattened rows and styles each key by
 * whether its value is empty.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GoodsDetailBean.ResultBean.PageProductBasicBean.ParamsBean;
import com.telnolio.glycuresis.bean.GoodsDetailBean.ResultBean.PageProductBasicBean.ParamsBean.TypeInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  商品参数适配器
 */

public class GoodParameterAdapter extends BaseAdapter {

    public static final String TAG = "GoodParameterAdapter";
    private Context context;
    List<ParamsBean> paramsList;
    private List<TypeInfoBean> typeInfos = new ArrayList<>();

    public GoodParameterAdapter(List<ParamsBean> paramsList, Context context) {
        this.paramsList = paramsList;
        this.context = context;
        // Example: groups A with two entries and B with one give five rows, A, a1, a2, B and b1,
        // where A and B are header rows with an empty value. A single group gives only its
        // entries, with no header, and an empty list gives no rows.
        for (int i = 0; i < paramsList.size(); i++) {
            if (paramsList.size() != 1) {
                TypeInfoBean info = new TypeInfoBean();
                info.setType_key(paramsList.get(i).getType_name());
                info.setType_val("");
                typeInfos.add(info);
            }
            // Each group's type info list must be non-null, since addAll throws on null.
            typeInfos.addAll(paramsList.get(i).getType_info());
        }
    }

    @Override
    public int getCount() {
        return typeInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return typeInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParameterViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_paremeter, null);
            viewHolder = new ParameterViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ParameterViewHolder) convertView.getTag();
        }
        // An empty value marks a header row, which gets the contents_text colour; any entry whose
        // own value is empty is styled the same way.
        if (TextUtils.isEmpty(typeInfos.get(position).getType_val())) {
            viewHolder.keyView.setTextColor(context.getResources().getColor(R.color.contents_text));
        } else {
            viewHolder.keyView.setTextColor(context.getResources().getColor(R.color.gray_626262));
        }
        viewHolder.keyView.setText(typeInfos.get(position).getType_key());
        viewHolder.valueView.setText(typeInfos.get(position).getType_val());

        return convertView;
    }

    static class ParameterViewHolder {

        TextView keyView;
        TextView valueView;

        ParameterViewHolder(View convertView) {
            keyView = (TextView) convertView.findViewById(R.id.tv_key);
            valueView = (TextView) convertView.findViewById(R.id.tv_value);
        }
    }
}
