/*
 * Declares the operations a Bluetooth Low Energy device handler offers: scanning, connecting by
 * MAC address, binding a GATT connection, locating services and characteristics by UUID, enabling
 * notifications, and reading or writing characteristics. It also covers pausing and resuming
 * reception, reporting battery level, MTU and readiness, and releasing resources.
 */
package com.telnolio.glycuresis.listener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.telnolio.glycuresis.parentclass.BaseHttpCallback;

import java.util.UUID;

import org.json.JSONException;

/**
 * 蓝牙操作统一接口规范
 */
public interface BluetoothOperator {
    void startScan(BluetoothAdapter.LeScanCallback callback);

    void stopScan();

    void connectDevice(String macAddress);

    void disconnect();

    void reconnect();

    void clearCache();

    boolean isOpen();

    boolean bindGatt(BluetoothGatt gatt);

    BluetoothGattService findService(UUID serviceUuid);

    /**
     * Takes a service already found by findService, so lookups go service first, then
     * characteristic.
     */
    BluetoothGattCharacteristic findCharacteristic(BluetoothGattService service, UUID charUuid);

    boolean enableNotification(BluetoothGattCharacteristic characteristic, UUID descriptorUuid);

    void startReceiving();

    void pauseReceiving();

    void resumeReceiving();

    void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data);

    void readCharacteristic(BluetoothGattCharacteristic characteristic);

    byte[] readRawData();

    float getBatteryLevel();

    /**
     * Returns a String and also takes a String callback, and may throw JSONException while parsing
     * the bytes.
     */
    String parseJsonData(byte[] data, String key, BaseHttpCallback<String> callback) throws JSONException;

    void release();

    /**
     * Takes the service and characteristic UUIDs directly and reports success as a boolean, unlike
     * writeCharacteristic, which takes a resolved characteristic and returns nothing.
     */
    boolean writeData(UUID serviceUuid, UUID charUuid, byte[] data);

    int getMtu();

    boolean isReady();
}
