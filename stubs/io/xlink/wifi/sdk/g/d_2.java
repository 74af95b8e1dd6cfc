/*
 * Stand-in for an XLink Wi-Fi SDK listener (obfuscated as io.xlink.wifi.sdk.g.d_2): a device found
 * by a scan.
 */
package io.xlink.wifi.sdk.g;

import io.xlink.wifi.sdk.c_2;

public interface d_2 {
    void a(c_2 device);
}
