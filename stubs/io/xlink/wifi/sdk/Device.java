/*
 * Stand-in for the XLink Wi-Fi SDK's device model, as the SDK's agent (XlinkAgent) and senders use
 * it: identity (its MAC address is its id), where it answers on the network, its keys, the states
 * of its LAN and cloud connections, and the last key and value written to it.
 */
package io.xlink.wifi.sdk;

import java.net.InetAddress;

public class Device {
    private final String macAddress;
    private String productId;
    private int deviceId;
    private int accessKey;
    private int subscribeKey;
    private int version;
    private int sessionKey;
    /** Where the device last answered on the LAN; null until it has. */
    private transient InetAddress address;
    private int port;
    /** LAN state: 0 connected (handshake done), -1 not connected. */
    private int state = -1;
    /** Cloud state: 1 online through the cloud, -1 not. */
    private int cloudState = -1;
    private int subscribeState;
    private int key;
    private String keyText;
    private int value;
    private String data;

    public Device(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getId() {
        return macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(int accessKey) {
        this.accessKey = accessKey;
    }

    public int getSubscribeKey() {
        return subscribeKey;
    }

    public void setSubscribeKey(int subscribeKey) {
        this.subscribeKey = subscribeKey;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(int sessionKey) {
        this.sessionKey = sessionKey;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public void setAddress(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    /** True once the device has answered on the LAN. */
    public boolean isLocal() {
        return address != null;
    }

    public int getLocalState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    /** True for a device activated on the cloud (it has a cloud device id). */
    public boolean isCloudEnabled() {
        return deviceId != 0;
    }

    public int getSubscribeState() {
        return subscribeState;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setKeyText(String keyText) {
        this.keyText = keyText;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Device{mac=" + macAddress + ", productId=" + productId + ", deviceId=" + deviceId
                + ", version=" + version + ", state=" + state + ", cloudState=" + cloudState + "}";
    }
}
