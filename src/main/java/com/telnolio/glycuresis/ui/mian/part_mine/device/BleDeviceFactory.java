/*
 * Lazily created singleton factory that serves both DeviceBeanFactory entry points, SDK device
 * objects and string keys, by delegating to the toBleDevice overloads, which as written return
 * null for any input.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import com.telnolio.glycuresis.bean.BLEDeviceBean;
import com.telnolio.glycuresis.bean.DeviceBean;

public class BleDeviceFactory extends DeviceBeanFactory {
    static BleDeviceFactory instance = null;

    private BleDeviceFactory() {

    }

    /**
     * The shared instance is created on the first call, and every later call returns that same
     * object.
     */
    public static BleDeviceFactory getInstance() {
        if (instance == null) {
            instance = new BleDeviceFactory();
        }
        return instance;
    }

    @Override
    public DeviceBean createFromSdk(io.xlink.wifi.sdk.c_2 mSdkDevice) {
        return toBleDevice(mSdkDevice);
    }

    @Override
    public DeviceBean createByKey(String key) {
        return toBleDevice(key);
    }

    public BLEDeviceBean toBleDevice(io.xlink.wifi.sdk.c_2 mSdkDevice) {
        return null;
    }

    public BLEDeviceBean toBleDevice(String key) {
        return null;
    }
}
