package com.telnolio.glycuresis.listener;

import com.telnolio.glycuresis.bean.DeviceBean;

/**
 * 设备回调监听器
 *
 */

public interface DeviceCallback {
    /**
     * 装载
     */
    void onLoad();

    /**
     * 选择设备
     * @param deviceBean
     */
    void onDeviceSelected(DeviceBean deviceBean);

}
