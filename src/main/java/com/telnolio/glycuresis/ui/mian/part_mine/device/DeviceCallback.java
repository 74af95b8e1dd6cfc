/*
 * Callbacks for device state changes, received data lists, command replies and pipe data, each
 * given the SDK device handle it concerns.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import com.telnolio.glycuresis.bean.DeviceBean;

import java.util.List;

import io.xlink.wifi.sdk.c_2;
import io.xlink.wifi.sdk.a.a_2;

public interface DeviceCallback {
    void onDeviceStateChanged(c_2 device, int state);
    void onDeviceDataReceived(c_2 device, List<a_2> list, int resultCode);
    void onCommandReceived(short cmdSn, c_2 device, byte[] data);
    void onRecvPipeData(short serial, c_2 sdkDevice, byte[] rawData, DeviceBean deviceBean);
}
