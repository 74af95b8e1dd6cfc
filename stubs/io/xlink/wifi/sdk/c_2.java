/*
 * Stand-in for the XLink Wi-Fi SDK's public device class (XDevice) under its obfuscated name
 * io.xlink.wifi.sdk.c_2, with the obfuscated accessors the app calls; the data is the SDK's Device.
 */
package io.xlink.wifi.sdk;

public class c_2 extends Device {
    public c_2(String macAddress) {
        super(macAddress);
    }

    /** The MAC address (12 hex digits). */
    public String r() {
        return getMacAddress();
    }

    /** The product id. */
    public String k() {
        return getProductId();
    }

    /** The cloud device id. */
    public int u() {
        return getDeviceId();
    }

    /** The access key (0: the device is not bound). */
    public int g() {
        return getAccessKey();
    }

    /** The subscription key. */
    public int h() {
        return getSubscribeKey();
    }

    /** Sets the subscription key. */
    public void c(int subscribeKey) {
        setSubscribeKey(subscribeKey);
    }

    /** The protocol version of the device. */
    public int q() {
        return getVersion();
    }
}
