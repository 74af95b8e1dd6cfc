/*
 * Stand-in for the XLink Wi-Fi SDK's DataPoint: one indexed value of a device, sent in a batch.
 */
package io.xlink.wifi.sdk.data;

public class DataPoint {
    private final int index;
    private final byte[] value;

    public DataPoint(int index, byte[] value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getValue() {
        return value;
    }
}
