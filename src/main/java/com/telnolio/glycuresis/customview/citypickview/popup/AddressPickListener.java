package com.telnolio.glycuresis.customview.citypickview.popup;

/**
 * 地址选择监听器
 */
public interface AddressPickListener {
    //选择触发
    void onAddressPicked(String province, String city, String area, String zipCode);
    //非选择触发
    void onCancel();
}
