/*
 * Binds one saved shipping address in a picker list: the name, a masked mobile, a default badge
 * and the full address text. The radio button is checked when the address id equals the selectedId
 * given at construction. Tapping the edit area opens AddNewAddressActivity in edit mode (type 2)
 * and passes every address field as extras.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AddressBean;
import com.telnolio.glycuresis.ui.mian.part_home.AddNewAddressActivity;

public class SelectAddressHolder extends BaseViewHolder<AddressBean.ResultBean.AddrListBean> {
    Context context;
    /**
     * This is fixed for the holder's lifetime, so every later bind compares against the same id.
     */
    String selectedId;
    ImageView editIcon;//编辑图标
    RelativeLayout editLayout;
    TextView nameText;//姓名
    TextView phoneText;//电话号码；
    TextView defaultText;//默认文本view
    TextView addressText;//地址内容
    RadioButton selectRadio;//选中状态按钮
    RelativeLayout addressLayout;//选中收货地址部分

    public SelectAddressHolder(ViewGroup parent, Context context, String selectedId) {
        super(parent, R.layout.item_select_address);
        this.context = context;
        this.selectedId = selectedId;
        editIcon = (ImageView) $(R.id.iv_edit);
        editLayout = (RelativeLayout) $(R.id.rl_edit);
        nameText = (TextView) $(R.id.tv_name);
        phoneText = (TextView) $(R.id.tv_phone_number);
        defaultText = (TextView) $(R.id.acquiescence);
        addressText = (TextView) $(R.id.tv_address);
        selectRadio = (RadioButton) $(R.id.rb_address);
        addressLayout = (RelativeLayout) $(R.id.relative_address);
    }

    @Override
    public void setData(final AddressBean.ResultBean.AddrListBean object) {
        super.setData(object);
        final String name = object.getShip_name();
        final String mobile = object.getShip_mobile();
        // Keeps the first three characters and everything from index 7 on: "12345678901" becomes
        // "123****8901". A mobile shorter than 7 characters throws.
        String number = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        final String isDefault = object.getIs_default();
        final String address = object.getShip_addr();
        final String area = object.getShip_area();
        final String zip = object.getShip_zip();
        final String shipId = object.getShip_id();
        nameText.setText(name);
        phoneText.setText(number);
        // is_default is a string compared with "true"; a null value throws NullPointerException.
        if (isDefault.equals("true")) {//显示默认
            defaultText.setVisibility(View.VISIBLE);
        } else {
            defaultText.setVisibility(View.GONE);
        }
        if (selectedId.equals(object.getShip_id())) {
            selectRadio.setChecked(true);
        } else {
            selectRadio.setChecked(false);
        }
        // The area string is put directly in front of the street address, with no separator.
        String addressAreaString = object.getAddressAreaString();
        addressText.setText(addressAreaString + address);

        //编辑按钮点击事件
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddNewAddressActivity.class)
                        .putExtra("type", 2)//type = 2 编辑地址途径
                        .putExtra("ship_name", name)
                        .putExtra("ship_mobile", mobile)
                        .putExtra("is_default", isDefault)
                        .putExtra("ship_addr", address)
                        .putExtra("ship_area", area)
                        .putExtra("ship_zip", zip)
                        .putExtra("ship_id", shipId));
            }
        });
    }
}
