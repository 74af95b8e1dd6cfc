package com.telnolio.glycuresis.listener;

import com.telnolio.glycuresis.bean.DeviceBean;

/**
 * The device list: loaded, and a device picked.
 */
public interface DeviceListListener {
    void onLoad();

    void onDeviceSelected(DeviceBean deviceBean);
}
