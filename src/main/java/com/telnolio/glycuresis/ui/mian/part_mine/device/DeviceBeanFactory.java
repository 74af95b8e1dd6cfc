/*
 * Abstract factory that turns an SDK device handle or a lookup key into a concrete device bean.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import com.telnolio.glycuresis.bean.DeviceBean;

import io.xlink.wifi.sdk.c_2;

public abstract class DeviceBeanFactory<T extends DeviceBean> {

    public abstract T createFromSdk(c_2 backdev);
    public abstract T createByKey(String productId);
}
