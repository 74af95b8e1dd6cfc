/*
 * Abstract DeviceBean base, typed by a DeviceCmdBase subtype, that is itself a DeviceCallback and
 * keeps a list of further DeviceCallback objects.
 */
package com.telnolio.glycuresis.bean;

import com.telnolio.glycuresis.ui.mian.part_mine.device.DeviceCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.device.DeviceCmdBase;

import io.xlink.wifi.sdk.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 *  蓝牙通信的设备基类
 */

public abstract class BLEDeviceBean<T extends DeviceCmdBase> extends DeviceBean<T> implements DeviceCallback {

    public BLEDeviceBean() {
    }

    public BLEDeviceBean(c_2 device) {
        super(device);
    }

    /**
     * Duplicates are allowed, removal drops the first equal entry, and getListCallBack hands out
     * this same list.
     */
    private List<DeviceCallback> listCallBack = new ArrayList<>();

    public List<DeviceCallback> getListCallBack() {
        return listCallBack;
    }

    public void addCallBack(DeviceCallback callBack) {
        listCallBack.add(callBack);
    }

    public void removeCallBack(DeviceCallback callback) {
        listCallBack.remove(callback);
    }
}
