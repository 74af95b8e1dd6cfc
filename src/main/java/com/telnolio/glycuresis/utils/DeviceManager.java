package com.telnolio.glycuresis.utils;

import com.telnolio.glycuresis.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's Wi-Fi devices, one bean per MAC, in the order they were added. getDeviceList hands
 * out the live list, so a screen holding it sees later additions and removals.
 */
public class DeviceManager {
    private static DeviceManager instance;
    private final List<DeviceBean> deviceList = new ArrayList<>();

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public DeviceBean getDeviceByMac(String mac) {
        for (DeviceBean deviceBean : deviceList) {
            if (deviceBean.getMac().equals(mac)) {
                return deviceBean;
            }
        }
        return null;
    }

    public DeviceBean getDeviceById(int deviceId) {
        for (DeviceBean deviceBean : deviceList) {
            if (deviceBean.getDeviceID() == deviceId) {
                return deviceBean;
            }
        }
        return null;
    }

    /** A device already held under the same MAC is replaced in its place. */
    public void addDevice(DeviceBean deviceBean) {
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).getMac().equals(deviceBean.getMac())) {
                deviceList.set(i, deviceBean);
                return;
            }
        }
        deviceList.add(deviceBean);
    }

    /** Keeps a device reached through the cloud among the user's devices. */
    public void addDevice2Config(DeviceBean deviceBean) {
        if (getDeviceByMac(deviceBean.getMac()) == null) {
            deviceList.add(deviceBean);
        }
    }

    /** Stores the bean's new state under its MAC; a device not held is not added. */
    public void updateDevice(DeviceBean deviceBean) {
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).getMac().equals(deviceBean.getMac())) {
                deviceList.set(i, deviceBean);
                return;
            }
        }
    }

    public void removeDevice(String mac) {
        DeviceBean deviceBean = getDeviceByMac(mac);
        if (deviceBean != null) {
            deviceList.remove(deviceBean);
        }
    }

    public void clear() {
        deviceList.clear();
    }
}
