/*
 * Stand-in for the XLink Wi-Fi SDK's DeviceRegistry: the devices the agent knows, by id (MAC).
 */
package io.xlink.wifi.sdk.manager;

import android.text.TextUtils;

import io.xlink.wifi.sdk.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceRegistry {
    private static final DeviceRegistry instance = new DeviceRegistry();
    private final Map<String, Device> devices = new LinkedHashMap<>();

    public static DeviceRegistry getInstance() {
        return instance;
    }

    public synchronized Device getDevice(String id) {
        return devices.get(id);
    }

    public synchronized List<Device> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized void updateDevice(Device device) {
        devices.put(device.getId(), device);
    }

    public synchronized void removeDevice(String id) {
        devices.remove(id);
    }

    public synchronized void deleteDevice(Device device) {
        devices.remove(device.getId());
    }

    public synchronized void clear() {
        devices.clear();
    }

    /** A device the agent can't work with: none, or one without an id. */
    public boolean isInvalid(Device device) {
        return device == null || TextUtils.isEmpty(device.getId());
    }
}
