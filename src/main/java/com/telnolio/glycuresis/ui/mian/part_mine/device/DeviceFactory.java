/*
 * Maps fixed key strings to device bean classes, either from a key alone or from an SDK device
 * handle. One lazily created shared instance serves all callers. Both paths recognise the same two
 * keys, and each returns null for any other key.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.text.TextUtils;

import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.WIFIDeviceBean;
import com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker.HypoglyCookerDevice;

import io.xlink.wifi.sdk.c_2;

public class DeviceFactory extends DeviceBeanFactory {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static DeviceFactory instance;

    private DeviceFactory() {
    }

    public static DeviceFactory getInstance() {
        if (instance == null) {
            instance = new DeviceFactory();
        }
        return instance;
    }

    /**
     * Extends the raw factory type, so the overrides return DeviceBean and just delegate to the
     * typed build methods.
     */
    @Override
    public DeviceBean createFromSdk(c_2 dev) {
        return buildFromSdk(dev);
    }

    @Override
    public DeviceBean createByKey(String key) {
        return buildByKey(key);
    }

    /**
     * Returns a bean built without an SDK device, so it holds only the defaults its no-argument
     * constructor sets. Any key outside the two cases gives null.
     */
    public WIFIDeviceBean buildByKey(String key) {
        switch (key) {
            case "1607d2b1a4bdd8001607d2b1a4bdd801":
                return new HypoglyCookerDevice();
            case "1607d2b1a4bdd8001607d2b1a4bdd801_2":
                return new WifiRiceCooker2Device();

            default:
                return null;
        }

    }

    public WIFIDeviceBean buildFromSdk(c_2 dev) {
        // A null handle or an empty string from dev.k() gives null before the switch runs.
        if (dev == null || TextUtils.isEmpty(dev.k())) {
            return null;
        }
        // Matches against the same keys as buildByKey, but passes the handle to the constructor;
        // an unmatched string falls through to null.
        switch (dev.k()) {
            case "1607d2b1a4bdd8001607d2b1a4bdd801":
                return new HypoglyCookerDevice(dev);
            case "1607d2b1a4bdd8001607d2b1a4bdd801_2":
                return new WifiRiceCooker2Device(dev);
        }
        return null;
    }
}
